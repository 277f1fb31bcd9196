/*
 * A nested scroll view that passes every scroll change to a registered listener. The
 * StickyScrollListener interface has no methods. onScrollChanged therefore casts the listener to
 * BrowseHistoryScrollListener and calls its onReachBottom. Any listener set here must be of that
 * type.
 */
package cn.pelrino.leyogo.base.common;

import android.content.Context;
import android.util.AttributeSet;

import app.order.listener.BrowseHistoryScrollListener;

import lib.common.widget.scroll.BaseNestedScrollView;

public class PageStickyNestedScrollView extends BaseNestedScrollView {


    /**
     * Listener that receives scroll changes. Null means no listener, and scroll changes are then
     * ignored.
     */
    public StickyScrollListener scrollListener = null;

    public void setScrollListener(StickyScrollListener scrollListener) {
        this.scrollListener = scrollListener;
    }


    public PageStickyNestedScrollView(Context context) {
        super(context);
    }

    public PageStickyNestedScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PageStickyNestedScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

 @Override
    public void onScrollChanged(int deltaX, int deltaY, int scrollX, int scrollY) {
        // The parent handling runs first, so the view has already moved when the listener is
        // called. The four values are passed through in the order BaseNestedScrollView's
        // onScrollChanged receives them.
        super.onScrollChanged(deltaX, deltaY, scrollX, scrollY);

        if (scrollListener != null) {
            ((BrowseHistoryScrollListener) scrollListener).onReachBottom(this, deltaX, deltaY, scrollX, scrollY);
        }
    }


    public static interface StickyScrollListener {


    }
}
