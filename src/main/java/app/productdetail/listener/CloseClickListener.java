/*
 * Closes the product page when clicked, with the finish call placed between the click enter and
 * end calls.
 */
package app.productdetail.listener;

import android.view.View;

import cn.pelrino.leyogo.home.component.productdetail.activity.ProductDetailActivity;

import com.welvilio.agent.android.engine.external.Instrumented;
import com.welvilio.agent.android.engine.external.MethodInfo;

@Instrumented
public class CloseClickListener implements View.OnClickListener {
    public final ProductDetailActivity activity;

    public CloseClickListener(ProductDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        MethodInfo.onClickEventEnter(v, ProductDetailActivity.class);
        activity.finish();
        // The end call runs after finish() returns, so it still pairs with the enter call.
        MethodInfo.onClickEventEnd();
    }
}
