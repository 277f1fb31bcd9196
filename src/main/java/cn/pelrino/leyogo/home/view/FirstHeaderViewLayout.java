/*
 * Inflates a home header that holds an ad banner, a shop notice row and a recommend title, and
 * offers setters to fill them. On API 21 and up the banner is clipped to the outline from
 * HeaderBannerOutlineProvider, and page clicks go to HeaderBannerClickListener. The notice row is
 * hidden for empty text and otherwise shows the text parsed as HTML. When the view is detached
 * from the window, the banner's b() is called.
 */
package cn.pelrino.leyogo.home.view;

import android.content.Context;
import android.os.Build;
import android.text.Html;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;

import cn.pelrino.leyogo.R;
import cn.pelrino.leyogo.home.advertisement.adbanner.AdSlideBanner;
import cn.pelrino.leyogo.home.banner.bean.AdImageItem;

import java.util.List;

public class FirstHeaderViewLayout extends LinearLayout {
    private AdSlideBanner adBanner;
    private LinearLayout noticeLayout;
    private MoreTextView noticeText;
    private View recommendTitle;

    /**
     * Delegates to the two-argument constructor, which does all the inflation and view lookup.
     */
    public FirstHeaderViewLayout(Context context) {
        this(context, null);
    }


    /**
     * Returns the title view found in the constructor, so callers can reach it directly.
     */
    public View getRecommendTitleView(){
        return recommendTitle;
    }

    @Override protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (adBanner != null) {
            adBanner.b();
        }
    }

    public FirstHeaderViewLayout(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(getContext()).inflate(R.layout.layout_home_first_header_view, this);
        adBanner = findViewById(R.id.banner_ad);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            adBanner.setOutlineProvider(new HeaderBannerOutlineProvider(this));
            adBanner.setClipToOutline(true);
        }
        adBanner.setOnPageClickListener(new HeaderBannerClickListener(this));
        noticeLayout = findViewById(R.id.notice_layout);
        noticeText = findViewById(R.id.notice_text);
        recommendTitle = findViewById(R.id.tv_recommend);
    }

    /**
     * A null list, or a banner that was not found, leaves the current images unchanged.
     */
    public void setAdImages(List<AdImageItem> adImages) {
        if (adBanner != null && adImages != null) {
            adBanner.set(adImages);
        }
    }

    /**
     * Null or empty text hides the whole row: "" gives GONE, while "<b>Sale</b>" shows the row
     * with Sale in bold. HTML is parsed in compact mode on API 24 and up, and with the
     * single-argument form below that.
     */
    public void setShopNoticeText(String text) {
        if (TextUtils.isEmpty(text)) {
            noticeLayout.setVisibility(GONE);
        } else {
            noticeLayout.setVisibility(VISIBLE);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                noticeText.setText(Html.fromHtml(text, Html.FROM_HTML_MODE_COMPACT));
            } else {
                noticeText.setText(Html.fromHtml(text));
            }
        }
    }
}
