/*
 * Handles the reply to an add-favorite request: success switches the favorite icon to selected,
 * sets the product's favorFlag and toasts the message; errors call showNoData and toast.
 */
package app.productdetail.listener;

import app.request.RequestListener;
import app.request.model.LoadRequest;

import cn.pelrino.leyogo.R;
import cn.pelrino.leyogo.home.component.productdetail.activity.ProductDetailActivity;

import java.util.List;

public class FavoriteCallback implements RequestListener {
    public final ProductDetailActivity activity;

    public FavoriteCallback(ProductDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(String tag, Object data, List dataList, String msg, String action) {
        activity.favoriteIv.setImageResource(R.drawable.img_favorite_select);
        // Assumes productDetail is loaded; setting the flag keeps the model in step with the icon.
        activity.productDetail.favorFlag = true;
        activity.showToast(msg);
    }

    @Override
    public void onError(String msg) {
        activity.showNoData();
        activity.showToast(msg);
    }

    @Override
    public void onEvent(String action, String msg, String trigger) {
        // Unlike onError, events only toast and do not call showNoData.
        activity.showToast(msg);
    }

    @Override
    public boolean handle(LoadRequest loadRequest) {
        activity.showNoData();
        return true;
    }
}
