/*
 * Keeps the banner's "n/total" label in step with paging; only onPageScrolled does work, the other
 * two callbacks are empty.
 */
package app.productdetail.listener;

import android.view.View;

import androidx.viewpager.widget.ViewPager;

import cn.pelrino.leyogo.home.component.productdetail.activity.ProductDetailActivity;

public class PageIndicatorListener implements ViewPager.OnPageChangeListener {
    public final ProductDetailActivity activity;

    public PageIndicatorListener(ProductDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        if (activity.banner.getItemCount() > 1) {
            activity.bannerIndexTv.setVisibility(View.VISIBLE);
            // Position is zero-based, so the first of three images shows "1/3"; with one image the
            // label is made INVISIBLE, which keeps its space.
            activity.bannerIndexTv.setText((position + 1) + "/" + activity.banner.getItemCount());
        } else {
            activity.bannerIndexTv.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void onPageSelected(int position) {

    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }
}
