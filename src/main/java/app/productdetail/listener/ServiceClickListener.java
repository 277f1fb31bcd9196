/*
 * Opens customer service through the clicked view's context; the constructor takes the product
 * activity but keeps no reference to it.
 */
package app.productdetail.listener;

import app.utils.AppUtils;

import android.view.View;

import cn.pelrino.leyogo.home.component.productdetail.activity.ProductDetailActivity;

import com.welvilio.agent.android.engine.external.Instrumented;
import com.welvilio.agent.android.engine.external.MethodInfo;

@Instrumented
public class ServiceClickListener implements View.OnClickListener {

    public ServiceClickListener(ProductDetailActivity productDetailActivity) {
    }

    @Override
    public void onClick(View v) {
        MethodInfo.onClickEventEnter(v, ProductDetailActivity.class);
        // Using the view's context lets this work from any view that has the listener.
        AppUtils.openCustomerService(v.getContext());
        MethodInfo.onClickEventEnd();
    }
}
