/*
 * Asks the user to confirm deleting a certification image in a two-button dialog without a title.
 * On confirm it notifies the layout's delete listener if one is set, resets the layout's upload
 * state to 0, clears its image URL and closes the dialog.
 */
package auth.ui;

import android.view.View;

import app.base.ui.MessageDialog;

import cn.pelrino.leyogo.R;
import cn.pelrino.leyogo.auth.login.widget.CertificationLayout;

// 删除按钮监听
public class CertificationDeleteListener implements View.OnClickListener {

    public final CertificationLayout layout;

    public CertificationDeleteListener(CertificationLayout layout) {

        this.layout = layout;
    }

    @Override
    public void onClick(View view) {

        MessageDialog dialog = new MessageDialog(view.getContext());

        dialog.setTitleVisible(false);
        dialog.setMessage(
                layout.getContext().getString(R.string.dialog_delete_content)
        );

        dialog.addButton(
                layout.getContext().getString(R.string.text_cancel),
                0,
                view1 -> dialog.dismiss()
        );
        dialog.addButton(
                layout.getContext().getResources().getString(R.string.text_confirm),
                2,
                view1 -> {

                    // The layout's listener runs before the reset, so it can still read the old
                    // imageUrl and upload state.
                    if (layout.deleteClickListener != null) {
                        layout.deleteClickListener.onClick(layout);
                    }
                    layout.setUploadState(0);
                    layout.imageUrl = "";
                    dialog.dismiss();

                }
        );

        dialog.show();
    }

}
