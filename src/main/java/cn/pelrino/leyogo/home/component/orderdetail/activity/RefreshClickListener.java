/*
 * Handles the retry button shown after a failed order-detail load by reloading the binder's
 * activity through OrderDetailActivity.loadOrder, between MethodInfo enter and end calls.
 */
package cn.pelrino.leyogo.home.component.orderdetail.activity;

import android.view.View;

import com.welvilio.agent.android.engine.external.Instrumented;
import com.welvilio.agent.android.engine.external.MethodInfo;

@Instrumented
public class RefreshClickListener implements View.OnClickListener {
    public final OrderDetailBinder binder;

    public RefreshClickListener(OrderDetailBinder binder) {
        this.binder = binder;
    }

    @Override
    public void onClick(View view) {
        // The enter and end calls wrap the reload and are given OrderDetailActivity as the class.
        MethodInfo.onClickEventEnter(view, OrderDetailActivity.class);
        OrderDetailActivity.loadOrder(binder.activity);
        MethodInfo.onClickEventEnd();
    }
}
