/*
 * Switches the invoice type when one of the three type views is tapped, hiding the keyboard first
 * and refreshing the view afterwards.
 */
package app.order.confirm.listener;

import android.view.View;

import common.text.StringUtils;

import cn.pelrino.leyogo.R;
import cn.pelrino.leyogo.home.component.confirmorder.activity.InvoiceActivity;

import com.welvilio.agent.android.engine.external.Instrumented;
import com.welvilio.agent.android.engine.external.MethodInfo;

@Instrumented
public class InvoiceTypeClickListener implements View.OnClickListener {
    public final InvoiceActivity activity;

    public InvoiceTypeClickListener(InvoiceActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        MethodInfo.onClickEventEnter(v, InvoiceActivity.class);
        InvoiceActivity.hideKeyboard(activity);
        // An id outside the three cases changes nothing, but the view is still refreshed and the
        // selected type updated.
        switch (v.getId()) {
            case R.id.tv_normal_invoice://增值税普通发票
                InvoiceActivity.setNormalInvoice(activity,false);
                break;
            case R.id.tv_specified_invoice://增值税专用发票
                InvoiceActivity.setSpecifiedInvoice(activity,false);
                break;
            case R.id.tv_no_request://无开票需求
                // selectedInvoiceType still holds the type chosen before this tap, because it is
                // only updated at the end. For "1" the title, bank and account texts are copied
                // between the normal and special fields in one pairing, and for "2" in the reverse
                // pairing.
                if (activity.selectedInvoiceType.equals("1")) {
                    StringUtils.copyText(activity.normalTitleEdit, activity.specialTitleEdit);
                    StringUtils.copyText(activity.normalBankEdit, activity.specialBankEdit);
                    StringUtils.copyText(activity.normalAccountEdit, activity.specialAccountEdit);

                } else if (activity.selectedInvoiceType.equals("2")) {
                    StringUtils.copyText(activity.specialTitleEdit, activity.normalTitleEdit);
                    StringUtils.copyText(activity.specialBankEdit, activity.normalBankEdit);
                    StringUtils.copyText(activity.specialAccountEdit, activity.normalAccountEdit);
                }
                InvoiceActivity.updateInvoiceFields(activity);
                break;
        }

        InvoiceActivity.refreshInvoiceView(activity);
        // Taking the type from the invoice info records what the setters above chose, so the next
        // no-request tap knows which fields to copy.
        activity.selectedInvoiceType = activity.invoiceInfo.invoice_type;
        MethodInfo.onClickEventEnd();
    }
}
