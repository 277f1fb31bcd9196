/*
 * Dismisses the soft keyboard and clears the navigation bar's focus when the order search list
 * stops scrolling. onScroll does nothing.
 */
package app.order.listener;

import android.content.Context;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;

import cn.pelrino.leyogo.home.component.myorder.activity.MyOrderSearchResultActivity;

public class MyOrderSearchScrollListener implements AbsListView.OnScrollListener {
    public final MyOrderSearchResultActivity activity;
    public MyOrderSearchScrollListener(MyOrderSearchResultActivity activity){
        this.activity = activity;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // State 0 is AbsListView.OnScrollListener.SCROLL_STATE_IDLE, so this runs once scrolling
        // settles, and only while some view holds focus.
        if (scrollState == 0 && this.activity.getCurrentFocus() != null) {
            ((InputMethodManager) this.activity.getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(this.activity.getCurrentFocus().getWindowToken(), 0);
            this.activity.navigationBar.clearFocus();
        }
    }

    @Override
    public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {}
}
