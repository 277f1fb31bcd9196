package app.home.header;

import android.view.View;

import home.banner.listener.BannerClickListener;
import home.banner.model.BannerInfo;

/**
 * banner点击回调
 */
public class AdItemClickHandler implements BannerClickListener {

    /**
     * Takes the header that owns the banner; the reference is not kept.
     */
    public AdItemClickHandler(HomeFirstHeader owner) {
    }

    /**
     * Called by the banner with the tapped page's item and its position.
     */
    @Override
    public void onBannerClick(View currentView, final BannerInfo myBanner, int position) {
    }
}
