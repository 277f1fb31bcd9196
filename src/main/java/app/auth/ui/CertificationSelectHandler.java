/*
 * Handles a tap on one certificate slot of the authority verification screen. The item is stored
 * as the layout's tag, and ImageUploadCallback reads a CertificationItem back from a layout's tag.
 * A slot that already has an image URL is only previewed. Otherwise the activity's imageUploader
 * is shown at that slot, behind a hint dialog while activity.submitting is still false.
 */
package app.auth.ui;

import app.utils.AppUtils;

import auth.certification.model.CertificationItem;
import auth.certification.ui.CertListAdapter;

import app.base.ui.MessageDialog;
import lib.ui.common.view.ClickUtils;

import cn.pelrino.leyogo.R;
import cn.pelrino.leyogo.auth.login.widget.CertificationLayout;
import cn.pelrino.leyogo.auth.verify.activity.AuthorityVerifyActivity;

public class CertificationSelectHandler implements CertListAdapter.CertClickHandler {
    public final AuthorityVerifyActivity activity;

    @Override
    public void selectCertification(CertificationItem certItem, CertificationLayout v) {
        v.setTag(certItem);

        // 如果已有证件照则预览
        if (ClickUtils.isNotEmpty(certItem.imageUrl)) {
            AppUtils.previewImage(activity, certItem.imageUrl);
            return;
        }

        // 第一次上传时先显示提示
        if (!activity.submitting) {
            MessageDialog dialog = new MessageDialog(activity);
            dialog.setMessage(activity.getString(R.string.text_authority_first_upload_cert_hint));
            dialog.cancelOnOutsideTouch = false;
            dialog.setCancelable(false);
            dialog.setTitleVisible(false);
            dialog.addButton(activity.getString(R.string.text_i_know),
                    2, view1 -> {
                        dialog.dismiss();
                        activity.imageUploader.showAt(v);
                        // Setting submitting here means later taps on empty slots skip the hint
                        // dialog and open the uploader directly.
                        activity.submitting = true;
                    }).setTextColor(activity.getResources().getColor(R.color._f78429));
            dialog.show();
        } else {
            activity.imageUploader.showAt(v);
        }
    }

    public CertificationSelectHandler(AuthorityVerifyActivity activity) {
        this.activity = activity;
    }
}
