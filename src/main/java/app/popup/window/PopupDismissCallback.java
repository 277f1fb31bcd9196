/*
 * One-method callback that hands its implementer the Dialog concerned.
 */
package app.popup.window;

import android.app.Dialog;

/**
 * 弹框关闭回调
 */
public interface PopupDismissCallback {

    void onPopupDismiss(Dialog dialog);
}
