/*
 * Confirms clearing of the search history: it wipes every stored entry through the activity's
 * store, rebuilds the activity's history list, then closes the dialog.
 */
package app.search.dialog;

import android.view.View;

import app.base.ui.MessageDialog;

import cn.pelrino.leyogo.home.component.search.activity.LeYoGoSearchActivity;

import com.welvilio.agent.android.engine.external.Instrumented;
import com.welvilio.agent.android.engine.external.MethodInfo;

@Instrumented
public class SearchDialogClickListener implements View.OnClickListener {

    public final LeYoGoSearchActivity activity;
    public final MessageDialog dialog;

    public SearchDialogClickListener(LeYoGoSearchActivity activity, MessageDialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        MethodInfo.onClickEventEnter(v, LeYoGoSearchActivity.class);
        // Clearing runs before the refresh so that a refresh reading the store sees no entries.
        activity.searchHistory.clearAll();
        activity.refreshHistoryList();
        dialog.dismiss();
        MethodInfo.onClickEventEnd();
    }
}
