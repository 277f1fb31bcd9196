/*
 * Passes the picture chosen in the popup on to the invoice image upload; the requester argument is
 * ignored.
 */
package app.order.confirm.listener;

import android.net.Uri;

import app.popup.ChoosePicturePopup;

import cn.pelrino.leyogo.home.component.confirmorder.activity.InvoiceActivity;

public class InvoiceImagePickListener implements ChoosePicturePopup.PictureCallback {
    public final InvoiceActivity activity;

    public InvoiceImagePickListener(InvoiceActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPictureChosen(Object requester, Uri uri) {
        InvoiceActivity.uploadInvoiceImage(activity,uri);
    }
}
