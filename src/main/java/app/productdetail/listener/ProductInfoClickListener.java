/*
 * Opens the full product information screen for the loaded product, passing the DrugDetail itself
 * under "key_detail"; clicks before the product has loaded only run the enter and end calls.
 */
package app.productdetail.listener;

import android.content.Intent;
import android.view.View;

import app.wholesale.model.DrugDetail;

import cn.pelrino.leyogo.home.component.productdetail.activity.ProductDetailActivity;
import cn.pelrino.leyogo.home.component.productdetail.activity.ProductInfoDetailActivity;

import com.welvilio.agent.android.engine.external.Instrumented;
import com.welvilio.agent.android.engine.external.MethodInfo;

/**
 * 点击进入药品详情但详情界面
 */
@Instrumented
public class ProductInfoClickListener implements View.OnClickListener {
    public final ProductDetailActivity activity;

    public ProductInfoClickListener(ProductDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        MethodInfo.onClickEventEnter(v, ProductDetailActivity.class);
        DrugDetail drugDetail = activity.productDetail;
        if (drugDetail != null) {
            Intent intent = new Intent(activity, ProductInfoDetailActivity.class);
            // putExtra accepts the object only because DrugDetail is Parcelable or Serializable;
            // the receiving screen must read it with the same key.
            intent.putExtra("key_detail", drugDetail);
            activity.startActivity(intent);
        }
        MethodInfo.onClickEventEnd();
    }
}
