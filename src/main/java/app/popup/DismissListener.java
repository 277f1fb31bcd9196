/*
 * Restores the host window's full opacity when the choose-picture popup is dismissed, undoing the
 * 0.5 dim from showAt.
 */
package app.popup;

import android.widget.PopupWindow;

public class DismissListener implements PopupWindow.OnDismissListener {
    public final ChoosePicturePopup owner;

    public DismissListener(ChoosePicturePopup owner) {
        this.owner = owner;
    }

    @Override
    public void onDismiss() {
        ChoosePicturePopup.setPopupAlpha(owner, 1.0f);
    }
}
