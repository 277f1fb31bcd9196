/*
 * Handles a banner tap by opening the banner's ad link in a web page when one is set.
 */
package app.home.header;

import android.text.TextUtils;
import android.view.View;

import app.utils.AppUtils;

import home.banner.listener.BannerClickListener;
import home.banner.model.BannerInfo;

/**
 * banner点击回调
 */
public class AdItemClickHandler implements BannerClickListener {

    public AdItemClickHandler(HomeFirstHeader owner) {
    }

    /**
     * A null banner or an empty adUrl leaves the tap with no effect. Otherwise the page opens
     * using the tapped view's context.
     */
    @Override
    public void onBannerClick(View currentView, final BannerInfo myBanner, int position) {
        // 有广告链接时在网页中打开
        if (myBanner != null && !TextUtils.isEmpty(myBanner.adUrl)) {
            AppUtils.openWebPage(currentView.getContext(), myBanner.adUrl);
        }
    }
}
