/*
 * Click handler for a message dialog's cancel button: it only dismisses the dialog, leaving search
 * state untouched, and reports the click under the search activity class.
 */
package app.search.dialog;

import android.view.View;

import app.base.ui.MessageDialog;

import cn.pelrino.leyogo.home.component.search.activity.LeYoGoSearchActivity;

import com.welvilio.agent.android.engine.external.Instrumented;
import com.welvilio.agent.android.engine.external.MethodInfo;

@Instrumented
public class CancelClickListener implements View.OnClickListener {

    public final MessageDialog dialog;

    public CancelClickListener(LeYoGoSearchActivity activity, MessageDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        MethodInfo.onClickEventEnter(v, LeYoGoSearchActivity.class);
        dialog.dismiss();
        MethodInfo.onClickEventEnd();
    }
}
