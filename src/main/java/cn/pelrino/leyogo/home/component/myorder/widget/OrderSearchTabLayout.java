/*
 * Row of search-type tabs read from the inflated container. Each child is a tab whose first child
 * is a label and whose second is an indicator. A click restyles the tabs and maps the tab's index
 * to searchType. Through the listener, cast to MyOrderSearchTabListener, it then empties the
 * activity's list, stores the type, reloads and hides the keyboard. setSelectTab simulates a
 * click, so it runs that same load. The click handler is bracketed by enter and end calls from the
 * instrumentation agent.
 */
package cn.pelrino.leyogo.home.component.myorder.widget;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.order.listener.MyOrderSearchTabListener;

import cn.pelrino.leyogo.R;
import cn.pelrino.leyogo.home.component.myorder.activity.MyOrderSearchResultActivity;

import com.welvilio.agent.android.engine.external.Instrumented;
import com.welvilio.agent.android.engine.external.MethodInfo;

@Instrumented
public class OrderSearchTabLayout extends LinearLayout implements View.OnClickListener {

    public LinearLayout tabContainer;

    public OnTabClickListener tabClickListener;

    public OrderSearchTabLayout(Context context) {
        this(context, null);
    }

    public OrderSearchTabLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public OrderSearchTabLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        LayoutInflater.from(getContext()).inflate(R.layout.order_search_tab_layout, this);

        tabContainer = findViewById(R.id.ll_tab_container);
        // Every child gets this view as its click listener, so indexOfChild in onClick yields the
        // tab's index.
        for (int i = 0; i < tabContainer.getChildCount(); i++) {
            View tabItem = tabContainer.getChildAt(i);
            tabItem.setOnClickListener(this);
        }

        // Styles tab 0 as selected without loading; no listener is set yet at construction.
        updateTabStyle(0);
    }

    @Override
    public void onClick(View v) {
        MethodInfo.onClickEventEnter(v, OrderSearchTabLayout.class);
        // For example, tapping the third tab gives index 2.
        int currSelect = tabContainer.indexOfChild(v);
        updateTabStyle(currSelect);
        int searchType = 0;
        // Indexes 0 to 3 map to the same number. Any other index, such as a fifth tab, leaves
        // searchType at 0.
        switch (currSelect) {
            case 0:
                searchType = 0;
                break;
            case 1:
                searchType = 1;
                break;
            case 2:
                searchType = 2;
                break;
            case 3:
                searchType = 3;
                break;
        }

        if (tabClickListener != null) {
            MyOrderSearchTabListener tabListener = (MyOrderSearchTabListener) tabClickListener;
            // The adapter is cleared before the type is stored and loadData runs, so the load
            // starts at page 1.
            tabListener.activity.adapter.clear();
            MyOrderSearchResultActivity activity = tabListener.activity;
            activity.searchType = searchType;
            activity.loadData();
            //隐藏软键盘并清除搜索框焦点
            if (tabListener.activity.getCurrentFocus() != null) {
                ((InputMethodManager) tabListener.activity.getSystemService(Context.INPUT_METHOD_SERVICE))
                        .hideSoftInputFromWindow(tabListener.activity.getCurrentFocus().getWindowToken(), 0);
                MyOrderSearchResultActivity.getNavigationBar(tabListener.activity).clearFocus();
            }
        }
        MethodInfo.onClickEventEnd();
    }

    /**
     * First resets every tab's label to grey normal text with a hidden indicator, then highlights
     * the selected one. Children that are not ViewGroups are skipped, and a tab's first child must
     * be a TextView.
     */
    public final void updateTabStyle(int currSelect) {
        for (int i = 0; i < tabContainer.getChildCount(); i++) {
            View rawTabItem = tabContainer.getChildAt(i);
            if (rawTabItem instanceof ViewGroup) {
                ViewGroup realTabItem = ((ViewGroup) rawTabItem);
                View textView = realTabItem.getChildAt(0);
                View indicatorView = realTabItem.getChildAt(1);
                ((TextView) textView).setTextColor(getContext().getResources().getColor(R.color._666666));
                ((TextView) textView).setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
                indicatorView.setVisibility(View.INVISIBLE);
            }
        }

        // currSelect must be a valid child index; otherwise getChildAt returns null and the next
        // call fails.
        View tabButton = tabContainer.getChildAt(currSelect);
        tabButton.measure(0, 0);
        if (tabButton instanceof ViewGroup) {
            ViewGroup realTabItem = ((ViewGroup) tabButton);
            TextView textView = ((TextView) realTabItem.getChildAt(0));
            View indicatorView = realTabItem.getChildAt(1);
            textView.setTextColor(getContext().getResources().getColor(R.color._f78429));
            textView.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
            indicatorView.setVisibility(View.VISIBLE);
        }
    }

    public void setOnTabClickListener(OnTabClickListener tabClickListener) {
        this.tabClickListener = tabClickListener;
    }

    /**
     * performClick runs onClick, so with a listener already set this clears the list and loads the
     * chosen search type.
     */
    public void setSelectTab(int index) {
        tabContainer.getChildAt(index).performClick();
    }

    /**
     * Declares no methods; onClick casts whatever is set here to MyOrderSearchTabListener.
     */
    public interface OnTabClickListener {
    }
}
