/*
 * Opens the tapped banner image full screen, passing every banner URL under "src" and the tapped
 * position under "index" so the viewer starts on that image.
 */
package app.productdetail.listener;

import android.content.Intent;
import android.view.View;

import home.banner.listener.BannerClickListener;
import home.banner.model.BannerInfo;

import cn.pelrino.leyogo.base.common.largedisplay.DisplayLargeImageActivity;
import cn.pelrino.leyogo.home.component.productdetail.activity.ProductDetailActivity;

import java.util.ArrayList;

public class ImagePreviewListener implements BannerClickListener {
    public final ProductDetailActivity activity;

    public ImagePreviewListener(ProductDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onBannerClick(View view, BannerInfo bannerInfo, int position) {
        // The cast requires the banner's list to be an ArrayList, or a ClassCastException is
        // thrown; the clicked BannerInfo itself is not used.
        ArrayList<String> urlList = (ArrayList<String>) activity.banner.getUrlList();
        Intent intent = new Intent(activity, DisplayLargeImageActivity.class);
        intent.putExtra("src", urlList);
        intent.putExtra("index", position);
        activity.startActivity(intent);
    }
}
