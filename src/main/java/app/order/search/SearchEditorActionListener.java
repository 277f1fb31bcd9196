/*
 * Handles the keyboard search action for the order search bar. Other actions return false, so the
 * default handling runs, and an empty input shows a toast and consumes the action. Otherwise the
 * keyword is read, focus is cleared and the soft keyboard is hidden. Then the bar's search
 * listener, if one is set, receives the new keyword.
 */
package app.order.search;

import android.content.Context;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;
import android.widget.Toast;

import app.media.ToastUtils;
import app.order.listener.MyOrderSearchKeywordListener;

import cn.pelrino.leyogo.home.component.myorder.widget.OrderSearchNavigationBar;

public class SearchEditorActionListener implements TextView.OnEditorActionListener {
    public final OrderSearchNavigationBar searchBar;

    public SearchEditorActionListener(OrderSearchNavigationBar orderSearchNavigationBar) {
        this.searchBar = orderSearchNavigationBar;
    }

    @Override
    public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
        if (actionId != EditorInfo.IME_ACTION_SEARCH) {
            return false;
        }
        // Only a fully empty string is rejected; input made only of spaces passes through as the
        // keyword.
        if (this.searchBar.searchInput.getText().toString().isEmpty()) {
            ToastUtils.show("请输入搜索关键词", Toast.LENGTH_SHORT);
            return true;
        }
        String keyword = this.searchBar.searchInput.getText().toString();
        this.searchBar.searchInput.clearFocus();
        Context context = this.searchBar.getContext();
        ((InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(this.searchBar.searchInput.getWindowToken(), 0);
        OrderSearchNavigationBar.OnSearchClickListener searchListener = this.searchBar.searchListener;
        // With no listener the action is still consumed. A listener that is not a
        // MyOrderSearchKeywordListener throws ClassCastException at the cast below.
        if (searchListener == null) {
            return true;
        }
        ((MyOrderSearchKeywordListener) searchListener).onKeywordChanged(keyword);
        return true;
    }
}
