/*
 * Closes the invited-success screen, first opening the main page if the activity's enterHomePage
 * flag is set.
 */
package store.invited;

import android.view.View;

import app.utils.AppUtils;

import cn.pelrino.leyogo.auth.store.activity.InvitedSuccessActivity;

// 关闭监听
public class InvitedSuccessCloseListener implements View.OnClickListener {

    public final InvitedSuccessActivity activity;

    public InvitedSuccessCloseListener(InvitedSuccessActivity activity) {

        this.activity = activity;
    }

    @Override
    public void onClick(View view) {

        if (activity.enterHomePage) {
            AppUtils.openMainPage(view.getContext());
        }
        // finish runs whether or not the main page was opened.
        activity.finish();

    }

}
