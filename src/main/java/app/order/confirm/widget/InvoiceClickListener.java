/*
 * When the view is clicked, opens InvoiceActivity for a result with request code 1. The result
 * returns to the clicked view's activity.
 */
package app.order.confirm.widget;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import app.base.BaseActivity;
import cn.pelrino.leyogo.home.component.confirmorder.activity.InvoiceActivity;
import cn.pelrino.leyogo.home.component.confirmorder.widget.InvoiceLayout;

/**
 * 点击监听（跳转到InvoiceActivity）
 */
public class InvoiceClickListener implements View.OnClickListener {

    public InvoiceClickListener(InvoiceLayout layout) {

    }

    @Override
    public void onClick(View v) {
        // The view's context must be a BaseActivity, because it is cast to one to start the
        // activity for a result.
        Context context = v.getContext();
        Intent intent = new Intent(context, InvoiceActivity.class);
        ((BaseActivity) context).startActivityForResult(intent, 1);
    }
}
