/*
 * Shows a looping image banner whose pages are picture URLs taken, in list order, from the
 * BannerInfo items passed to set. Every constructor runs initialize, which sets autoplay, timing,
 * the page indicator and the transition, and registers this view as the BaseBanner adapter.
 * BaseBanner then calls fillItem to load each page's image with the current placeholder and scale
 * type. The banners list is kept beside urlList so that a click on a page can be reported with the
 * BannerInfo at that same index.
 */
package cn.pelrino.leyogo.home.advertisement.adbanner;

import app.utils.AppUtils;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import lib.widget.banner.BaseBanner;
import lib.widget.banner.transformer.TransitionEffect;
import app.image.loader.ImageLoader;
import lib.core.image.request.ImageRequest;

import cn.pelrino.leyogo.R;

import home.banner.listener.BannerClickListener;
import home.banner.listener.BannerMarker;
import home.banner.model.BannerInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 广告轮盘条
 *
 * 该广告轮盘条为本地封装的banner条，资源类型为图片URL，排列顺序为接口返回数据的列表顺序，通过set方法实现数据注入。
 */
public class AdSlideBanner extends BaseBanner implements BannerMarker, BaseBanner.Adapter {

    /**
     * 保存图片资源URL的列表
     */
    public List<String> urlList;
    /**
     * 保存Banner的基础信息
     */
    public List<BannerInfo> banners;
    /**
     * 图片的缩放类型
     */
    public ImageView.ScaleType imageScaleType = ImageView.ScaleType.FIT_CENTER;
    /**
     * 本地编号的默认图片
     */
    public int defaultImage = R.drawable.ic_default_drug;

    public AdSlideBanner(Context context) {
        super(context);
        // Each constructor ends here, so every inflation path gets the same defaults and adapter;
        // the null checks in initialize keep existing lists if it is called again.
        initialize();
    }

    public AdSlideBanner(Context context, AttributeSet attrs) {
        super(context, attrs);
        initialize();
    }

    public AdSlideBanner(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initialize();
    }

    /**
     * 初始化该组件的基础信息
     *
     * 对其功能项进行默认设定，包括是否自动播放、动画速度、页面切换时间等。
     */
    public void initialize() {
        if (urlList == null) {
            urlList = new ArrayList<>();
        }
        if (banners == null) {
            banners = new ArrayList<>();
        }
        setAutoPlayAble(true);
        setAutoPlayInterval(5000);
        setPageChangeDuration(1200);
        setPointDrawableResId(R.drawable.selector_banner_point_solid);
        setTransitionEffect(TransitionEffect.Default);
        // With this view as adapter, BaseBanner calls back into fillItem for each page it builds.
        setAdapter(this);
    }

    /**
     * 返回该组件的Banner条资源URL列表
     */
    public List<String> getUrlList() {
        return urlList;
    }

    /**
     * 根据输入参数形成banner组件
     * @param list      广告信息类型的列表
     */
    public void set(List<BannerInfo> list) {
        // urlList is cleared and refilled rather than replaced, so a list obtained earlier from
        // getUrlList shows the new contents.
        urlList.clear();
        // The caller's list is kept, not copied; click positions index into it, so it must keep
        // the same order as urlList.
        banners = list;
        // Null or empty input still calls setData with the now-empty URL list, which clears the
        // pages, and leaves autoplay as it was.
        if (banners == null || banners.size() == 0) {
            setData(urlList, null);
            return;
        }
        for (BannerInfo banner : list) {
            urlList.add(banner.picUrl);
        }
        // Autoplay runs only with two or more pages, so a single URL gives a still banner.
        setAutoPlayAble(urlList.size() >= 2);
        setData(urlList, null);
    }

    /**
     * 设置banner组件中当前在屏幕上的项目
     * @param item 对应项目编号
     */
    @Override
    public void setCurrentItem(int item) {
        // The pager only moves when AppUtils.isNotEmpty accepts banners, for example not before
        // the first set call.
        if (AppUtils.isNotEmpty(banners)) {
            getViewPager().setCurrentItem(item);
        }
    }

    /**
     * 设置banner条的默认图片编号
     * @param image 默认图片本地编号
     */
    public void setDefaultImage(int image) {
        // fillItem reads this field each time it fills a page, so the new image applies to pages
        // filled from then on.
        this.defaultImage = image;
    }

    /**
     * 设置banner条内子图片的缩放方式
     * @param type 图片缩放类型
     */
    public void setImageScaleType(ImageView.ScaleType type) {
        // Like defaultImage, this is read by fillItem, so it applies to pages filled after the
        // call.
        this.imageScaleType = type;
    }

    /**
     * 设置banner条的点击监听器
     * @param clickListener 点击监听器
     */
    public void setOnPageClickListener(BannerClickListener clickListener) {
        setOnItemClickListener(new BaseBanner.ItemClickDelegate() {
            @Override
            public void onBannerItemClick(BaseBanner banner, View itemView, Object model, int position) {
                if (clickListener != null) {
                    // The position from BaseBanner is used directly as an index into banners,
                    // which set filled in the same order as urlList.
                    clickListener.onBannerClick(itemView, banners.get(position), position);
                }
            }
        });
    }

    /**
     * 填充banner条子项时调用的回调函数
     * @param banner         该轮盘的句柄
     * @param imageView      该项的图片视图
     * @param object         该项的资源URL
     * @param position       该项的编号
     */
    @Override
    public void fillItem(BaseBanner banner, View imageView, Object object, int position) {
        // BaseBanner passes the page view, which must be an ImageView, and the model object, which
        // is the URL string from urlList.
        ImageView image = (ImageView) imageView;
        image.setScaleType(imageScaleType);
        ImageRequest request = ImageLoader.newRequest();
        ImageRequest defaultRequest = (ImageRequest) request;
        // The current defaultImage is shown as the placeholder while the URL loads.
        defaultRequest.placeholder(defaultImage);
        defaultRequest.display((String) object, null, image, null);
    }
}
