/*
 * Search header for the order search screen: a back button, a text input, a search button and a
 * clear button. The search and clear buttons reach the result activity by casting the listener
 * from setOnSearchClickListener to MyOrderSearchKeywordListener. Search passes the typed keyword
 * on. Clear resets the keyword to empty, empties the list and reloads. The back button finishes
 * the hosting context, so that context must be a BaseActivity.
 */
package cn.pelrino.leyogo.home.component.myorder.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import app.base.BaseActivity;
import app.media.ToastUtils;
import app.order.listener.MyOrderSearchKeywordListener;
import app.order.search.SearchEditorActionListener;
import app.order.search.SearchTextWatcher;

import cn.pelrino.leyogo.R;
import cn.pelrino.leyogo.home.component.myorder.activity.MyOrderSearchResultActivity;

public class OrderSearchNavigationBar extends LinearLayout {

    public ImageView backButton;
    public EditText searchInput;
    public TextView searchButton;
    public ImageView deleteButton;

    /**
     * Must be a MyOrderSearchKeywordListener, because both click handlers cast it; while it is
     * null, search and clear only touch the input.
     */
    public OnSearchClickListener searchListener;

    public OrderSearchNavigationBar(Context context) {
        this(context, null);
    }

    public OrderSearchNavigationBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public OrderSearchNavigationBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        LayoutInflater.from(getContext()).inflate(R.layout.order_search_navigation_bar, this);

        backButton = findViewById(R.id.iv_order_search_nav_back);
        searchInput = findViewById(R.id.et_order_search_nav_input);
        searchButton = findViewById(R.id.tv_order_search_nav_search);
        deleteButton = findViewById(R.id.iv_order_search_nav_delete);

        backButton.setOnClickListener(v -> ((BaseActivity) OrderSearchNavigationBar.this.getContext()).finish());
        searchButton.setOnClickListener(v -> {
            String keyword = searchInput.getText().toString();
            // Only a zero-length string is rejected with a toast; a keyword of spaces is not empty
            // and is searched.
            if (keyword.isEmpty()) {
                ToastUtils.show("请输入搜索关键词", Toast.LENGTH_SHORT);
            } else {
                // Focus and keyboard are dropped before the keyword is handed to the listener.
                searchInput.clearFocus();
                InputMethodManager inputMethodManager = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                inputMethodManager.hideSoftInputFromWindow(searchInput.getWindowToken(), 0);
                if (searchListener != null) {
                    ((MyOrderSearchKeywordListener) searchListener).onKeywordChanged(keyword);
                }
            }
        });
        // The text watcher and editor-action listener both receive this bar, so they can reach its
        // views and listener.
        searchInput.addTextChangedListener(new SearchTextWatcher(this));
        searchInput.setOnEditorActionListener(new SearchEditorActionListener(this));

        deleteButton.setOnClickListener(v -> {
            searchInput.setText("");
            if (searchListener != null) {
                MyOrderSearchKeywordListener keywordListener = (MyOrderSearchKeywordListener) searchListener;
                // The keyword is reset and the adapter cleared before loadData, so the reload asks
                // for page 1 with an empty keyword.
                MyOrderSearchResultActivity.setKeyword(keywordListener.activity, "");
                keywordListener.activity.adapter.clear();
                keywordListener.activity.loadData();
            }
        });
    }

    public void setOnSearchClickListener(OnSearchClickListener searchListener) {
        this.searchListener = searchListener;
    }

    /**
     * The input is made focusable and focused before showSoftInput is asked to open the keyboard
     * for it. The result activity calls this 500 ms after creation.
     */
    public void focusSearchInput() {
        searchInput.setFocusableInTouchMode(true);
        searchInput.setFocusable(true);
        searchInput.requestFocus();
        //调出软键盘
        InputMethodManager imm = (InputMethodManager) searchInput.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(searchInput, 0);
    }

    /**
     * Also clears the inner input, so the tab bar's clearFocus call on this bar removes focus from
     * the text field.
     */
    @Override
    public void clearFocus() {
        super.clearFocus();
        searchInput.clearFocus();
    }

    /**
     * Declares no methods; the handlers cast whatever is set here to MyOrderSearchKeywordListener.
     */
    public interface OnSearchClickListener {
    }
}
