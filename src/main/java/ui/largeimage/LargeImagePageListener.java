/*
 * Keeps the large-image activity's current index in step with the pager and refreshes its
 * navigation bar whenever the pages scroll.
 */
package ui.largeimage;

import androidx.viewpager.widget.ViewPager;

import cn.pelrino.leyogo.base.common.largedisplay.DisplayLargeImageActivity;

public class LargeImagePageListener implements ViewPager.OnPageChangeListener {

    public final DisplayLargeImageActivity activity;

    public LargeImagePageListener(DisplayLargeImageActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPageScrolled(int i, float v, int i1) {
        // Runs on every scroll callback, so during a drag the index follows the first visible page
        // i, not only the settled page.
        activity.currentIndex = i;
        activity.setupNavigationBar();
    }

    @Override
    public void onPageSelected(int i) {

    }

    @Override
    public void onPageScrollStateChanged(int i) {

    }
}
