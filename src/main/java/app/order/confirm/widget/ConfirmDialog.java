/*
 * A UniversalDialog with no title bar that asks whether to save the changes made.
 */
package app.order.confirm.widget;

import android.content.Context;

import app.base.ui.UniversalDialog;

public class ConfirmDialog extends UniversalDialog {

    public ConfirmDialog(Context context) {
        super(context);
        setTitleBarVisible(false);
        setContent((CharSequence) "您要保存修改的内容吗？");
    }
}
