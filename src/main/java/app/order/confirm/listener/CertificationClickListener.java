/*
 * Handles taps on the invoice certification image: with no image URL yet it opens the picture
 * chooser, otherwise it starts uploading the current image.
 */
package app.order.confirm.listener;

import android.view.View;

import lib.ui.common.view.ClickUtils;

import cn.pelrino.leyogo.home.component.confirmorder.activity.InvoiceActivity;

import com.welvilio.agent.android.engine.external.Instrumented;
import com.welvilio.agent.android.engine.external.MethodInfo;

@Instrumented
public class CertificationClickListener implements View.OnClickListener {
    public final InvoiceActivity activity;

    public CertificationClickListener(InvoiceActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        MethodInfo.onClickEventEnter(v, InvoiceActivity.class);
        // An empty image URL means nothing has been picked yet, so the popup opens anchored to the
        // navigation bar's root view.
        if (!ClickUtils.isNotEmpty(activity.certificationView.getImageUrl())) {
            activity.choosePicturePopup.showAt(activity.navigationBar.getRootView());
        }else{
            activity.certificationView.startUpload();
        }
        MethodInfo.onClickEventEnd();
    }
}
