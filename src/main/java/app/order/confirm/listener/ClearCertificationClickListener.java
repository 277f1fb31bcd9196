/*
 * Clears the stored certification image of the invoice when its delete control is tapped.
 */
package app.order.confirm.listener;

import android.view.View;

import cn.pelrino.leyogo.home.component.confirmorder.activity.InvoiceActivity;

import com.welvilio.agent.android.engine.external.Instrumented;
import com.welvilio.agent.android.engine.external.MethodInfo;

@Instrumented
public class ClearCertificationClickListener implements View.OnClickListener {
    public final InvoiceActivity activity;

    public ClearCertificationClickListener(InvoiceActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        MethodInfo.onClickEventEnter(v, InvoiceActivity.class);
        // The display URL and the database URL are blanked together, so neither field keeps the
        // removed image.
        activity.invoiceInfo.picUrl = "";
        activity.invoiceInfo.dbPicUrl = "";
        MethodInfo.onClickEventEnd();
    }
}
