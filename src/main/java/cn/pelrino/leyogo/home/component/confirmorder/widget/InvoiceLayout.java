/*
 * Shows the chosen invoice type on the order confirmation page and updates it from the invoice
 * screen's result. initView inflates the item layout and finds the type text view.
 * setInvoiceListener stores the listener and routes taps on that text view to an
 * InvoiceClickListener built around this layout. The hosting screen forwards activity results to
 * handleActivityResult, which turns the returned extras into display text and notifies the
 * listener of the new type.
 */
package cn.pelrino.leyogo.home.component.confirmorder.widget;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.order.confirm.widget.InvoiceClickListener;

import cn.pelrino.leyogo.R;
import cn.pelrino.leyogo.home.component.confirmorder.activity.ConfirmOrderActivity;
import cn.pelrino.leyogo.home.component.confirmorder.activity.InvoiceActivity;

public class InvoiceLayout extends LinearLayout {

    public TextView invoiceTypeView; // 发票类型

    /**
     * Stays null until setInvoiceListener runs; while it is null, handleActivityResult updates the
     * text but skips the callback.
     */
    public InvoiceTypeListener invoiceListener;

    public InvoiceLayout(Context context) {
        super(context);
        initView();
    }

    public InvoiceLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public InvoiceLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    public final void initView() {
        View rootView = LayoutInflater.from(getContext()).inflate(R.layout.confirm_order_invoice_item, this);
        invoiceTypeView = (TextView) rootView.findViewById(R.id.tv_invoice_type);
    }

    public void handleActivityResult(int requestCode, int resultCode, Intent data) {
        // Only request code 1 with RESULT_OK is handled, and in that case data must be non-null;
        // other results are ignored. Missing int extras default to -1.
        if (requestCode == 1 && resultCode == Activity.RESULT_OK) { // 发票信息回填
            String invoiceType = data.getStringExtra("type");
            int taxFlag = data.getIntExtra("taxFlag", -1);
            int isEInvoice = data.getIntExtra("isEInvoice", -1);
            String taxNo = data.getStringExtra("taxNo");
            // The display text is built from the type string and the electronic-invoice flag,
            // which is -1 when the extra is absent.
            String invoiceTypeContent = InvoiceActivity.getInvoiceTypeText(invoiceType, isEInvoice);
            setText(invoiceTypeContent);

            // The listener is cast to ConfirmOrderActivity.InvoiceCallback to deliver the type, so
            // the object passed to setInvoiceListener must be of that type or the cast throws
            // ClassCastException.
            if (invoiceListener != null) {
                ((ConfirmOrderActivity.InvoiceCallback) invoiceListener).onInvoiceTypeChanged(invoiceType);
            }
        }
    }

    /**
     * Must run after construction because it attaches the click handler to invoiceTypeView.
     * Calling it again replaces both the listener and the click handler.
     */
    public void setInvoiceListener(InvoiceTypeListener invoiceListener) {
        this.invoiceListener = invoiceListener;
        invoiceTypeView.setOnClickListener(new InvoiceClickListener(this));
    }

    public void setText(String invoiceTypeContent) {
        invoiceTypeView.setText(invoiceTypeContent);
    }

    /**
     * Declares no methods; the type-change callback is reached through
     * ConfirmOrderActivity.InvoiceCallback.
     */
    public interface InvoiceTypeListener {
    }

}
