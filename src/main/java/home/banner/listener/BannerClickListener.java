package home.banner.listener;

import android.view.View;

import home.banner.model.BannerInfo;

/**
 * banner点击事件的回调
 * */
public interface BannerClickListener {
    /**
     * banner被点击
     * */
    void onBannerClick(View view, BannerInfo bannerInfo, int positon);
}
