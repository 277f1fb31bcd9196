/*
 * Handles the result of uploading an invoice certification image. Success stores the returned URLs
 * in the invoice info, marks the invoice saved and shows the image. An error or event sets the
 * upload state to 2.
 */
package app.order.confirm.listener;

import android.text.TextUtils;

import auth.certification.model.CertificationDraft;

import app.request.RequestListener;
import app.request.model.LoadRequest;

import cn.pelrino.leyogo.home.component.confirmorder.activity.InvoiceActivity;

import java.util.List;

public class InvoiceUploadCallback implements RequestListener {
    public final InvoiceActivity activity;

    public InvoiceUploadCallback(InvoiceActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(String url, Object data, List list, String totalMoney,
            String error) {
        CertificationDraft draft = (CertificationDraft) data;
        activity.invoiceInfo.dbPicUrl = draft.dbUrl;
        activity.invoiceInfo.picUrl = draft.imageUrl;
        InvoiceActivity.setInvoiceSaved(activity, true);
        // An empty image URL in the draft leaves the certification view as it was, though both
        // URLs are still overwritten.
        if(!TextUtils.isEmpty(activity.invoiceInfo.picUrl)){
            activity.certificationView.setUploadState(3);
            activity.certificationView.setCertificationImg(activity.invoiceInfo.picUrl);
        }
    }

    @Override
    public boolean handle(LoadRequest request) {
        activity.showNoData();
        return true;
    }

    @Override
    public void onError(String url) {
        activity.showNoData();
        activity.certificationView.setUploadState(2);
    }

    @Override
    public void onEvent(String url, String event, String message) {
        // Unlike onError, an event also shows its text as a toast.
        activity.showToast(event);
        activity.certificationView.setUploadState(2);
        activity.showNoData();
    }
}
