/*
 * Builds the home page header from a layout: a sliding ad banner, a shop notice panel and a
 * recommend title view. The constructor inflates the layout into this view and looks up each
 * child, so the setters work only after construction. Callers push in the banner images and the
 * notice text. The notice panel hides itself when the text is empty, and banner auto scrolling
 * stops when the header leaves the window.
 */
package app.home.header;

import android.content.Context;
import android.os.Build;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import cn.pelrino.leyogo.R;
import cn.pelrino.leyogo.home.advertisement.adbanner.AdSlideBanner;
import cn.pelrino.leyogo.home.view.MoreTextView;

import home.banner.model.BannerInfo;

import java.util.List;

/**
 * 首页头部View：Banner、店铺公告与推荐标题
 */
public class HomeFirstHeader extends LinearLayout {

    public AdSlideBanner adBanner;
    public LinearLayout shopNoticeLayout;
    public MoreTextView shopNoticeText;
    public View recommendTitleView;

    /**
     * Passes a null attribute set, so this header is created in code rather than from XML.
     */
    public HomeFirstHeader(Context context){
        super(context,null);
        // Inflating with this as the root attaches the layout's views to this LinearLayout.
        LayoutInflater.from(getContext()).inflate(R.layout.home_first_header_layout,this);
        adBanner = (AdSlideBanner) this.findViewById(R.id.home_first_header_banner);
        // Outline clipping exists only from API 21, so older devices show the banner unclipped.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            adBanner.setOutlineProvider(new HeaderOutlineProvider(this));
            adBanner.setClipToOutline(true);
        }
        // Banner taps go to AdItemClickHandler, which opens the ad URL.
        adBanner.setOnPageClickListener(new AdItemClickHandler(this));

        shopNoticeLayout = (LinearLayout)findViewById(R.id.home_first_header_shop_notice_ll);
        shopNoticeText = (MoreTextView)findViewById(R.id.home_first_header_shop_notice_tv_more);

        recommendTitleView = findViewById(R.id.home_first_header_recommend_tv_title);
    }

    public View getRecommendTitleView() {
        return recommendTitleView;
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (adBanner != null) {
            adBanner.stopAutoScroll();
        }
    }

    public void setAdImages(List<BannerInfo> adImages) {
        // A null list is ignored and the current images stay.
        if (adBanner != null && adImages != null) {
            adBanner.set(adImages);
        }
    }

    public void setShopNoticeText(String shopNoticeStr) {
        // Null or empty text hides the whole notice panel.
        if (TextUtils.isEmpty(shopNoticeStr)) {
            shopNoticeLayout.setVisibility(GONE);
        } else {
            shopNoticeLayout.setVisibility(VISIBLE);
            // API 24 and later use the flag form of fromHtml; older versions use the
            // single-argument form.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                shopNoticeText.setText(Html.fromHtml(shopNoticeStr,Html.FROM_HTML_MODE_COMPACT));
            } else {
                shopNoticeText.setText(Html.fromHtml(shopNoticeStr));
            }
        }
    }
}
