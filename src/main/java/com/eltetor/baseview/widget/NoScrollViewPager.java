/*
 * A ViewPager whose swiping can be turned off. While noScroll is true, both touch hooks return
 * false, so the pager neither intercepts nor consumes touches, but setCurrentItem can still change
 * pages. While it is false, touches are handled as usual, except that an IllegalArgumentException
 * is printed and the event is reported as unhandled.
 */
package com.eltetor.baseview.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

/**
 * 可禁止左右滑动的ViewPager，触摸事件中的IllegalArgumentException会被捕获
 */
public class NoScrollViewPager extends ViewPager {

    /**
     * Both touch hooks read this on every event, so a change takes effect on the next touch.
     */
    public boolean noScroll = false;

    public NoScrollViewPager(Context context) {
        super(context);
    }

    public NoScrollViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setCurrentItem(int item) {
        super.setCurrentItem(item);
    }

    @Override
    public void scrollTo(int x, int y) {
        super.scrollTo(x, y);
    }

    public void setNoScroll(boolean noScroll) {
        this.noScroll = noScroll;
    }

    @Override
    public void setCurrentItem(int item, boolean smoothScroll) {
        super.setCurrentItem(item, smoothScroll);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (noScroll) {
            return false;
        } else {
            // A caught exception falls through to return false, so the event counts as not
            // intercepted.
            try {
                return super.onInterceptTouchEvent(ev);
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            }
            return false;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (noScroll) { // 在onInterceptTouchEvent方法return false的时候，滑动
            // 没有支持，进入相应onTouchEvent，这样就
            return false; // 阻止了这两个事件
        } else {
            try {
                return super.onTouchEvent(ev);
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            }
            return false;
        }
    }

}
