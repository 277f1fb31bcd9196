/*
 * Message dialog variant whose title is hidden right after construction.
 */
package app.popup;

import android.content.Context;

import app.base.ui.MessageDialog;

public class SimplePopup extends MessageDialog {
    public SimplePopup(Context context) {
        super(context);
        setTitleVisible(false);
    }
}
