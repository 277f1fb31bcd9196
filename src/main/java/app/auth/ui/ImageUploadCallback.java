/*
 * Receives a picture chosen from the popup for a certificate slot. The CertificationLayout passed
 * as context is cleared and put into upload state 1, then an
 * AuthorityVerifyActivity.CertUploadTask is started on the picture's Uri. The task holds the
 * certificate item taken from the layout's tag, and the layout itself, only through weak
 * references.
 */
package app.auth.ui;

import android.net.Uri;

import auth.certification.model.CertificationItem;
import app.popup.ChoosePicturePopup;

import cn.pelrino.leyogo.auth.login.widget.CertificationLayout;
import cn.pelrino.leyogo.auth.verify.activity.AuthorityVerifyActivity;

import java.lang.ref.WeakReference;

/**
 * 图片上传回调
 */
public class ImageUploadCallback implements ChoosePicturePopup.PictureCallback {

    @Override
    public void onPictureChosen(Object context, Uri uri) {
        CertificationLayout layout = (CertificationLayout) context;
        layout.setCertificationImg("");
        layout.setUploadState(1);

        // 上传所选图片
        AuthorityVerifyActivity.CertUploadTask task = new AuthorityVerifyActivity.CertUploadTask();
        CertificationItem item = (CertificationItem) layout.getTag();
        task.itemRef = new WeakReference(item);
        task.layoutRef = new WeakReference(layout);
        task.execute(uri);
    }

    public ImageUploadCallback(AuthorityVerifyActivity activity) {

    }
}
