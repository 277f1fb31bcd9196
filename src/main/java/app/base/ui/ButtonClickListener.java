/*
 * Forwards a button click to a UniversalDialog.ButtonClickCallback along with the dialog it
 * belongs to, wrapped in MethodInfo enter and end calls; with a null callback the click does
 * nothing beyond those calls.
 */
package app.base.ui;

import android.view.View;

import com.welvilio.agent.android.engine.external.Instrumented;
import com.welvilio.agent.android.engine.external.MethodInfo;

@Instrumented

/**
 * 对话框按钮点击监听器
 */
public class ButtonClickListener implements View.OnClickListener{
    public final UniversalDialog dialog;
    public final UniversalDialog.ButtonClickCallback callback;

    public ButtonClickListener(UniversalDialog dialog, UniversalDialog.ButtonClickCallback callback) {
        this.dialog = dialog;
        this.callback = callback;
    }

    @Override
    public void onClick(View v) {
        MethodInfo.onClickEventEnter(v, UniversalDialog .class);
        if (callback != null) {
            callback.onButtonClick(dialog, v);
        }
        MethodInfo.onClickEventEnd();
    }
}
