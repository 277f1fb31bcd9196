/*
 * Shows a paged list of order search results filtered by a keyword and a search type. onCreate
 * hands this activity to the listener objects it attaches to the navigation bar, tab bar and list.
 * Those listeners and widgets set keyword or searchType and clear the adapter before calling
 * loadData. loadData works out the next page from how many rows the adapter already holds and
 * appends each page it receives. An event-bus message of type 1 clears the list and reloads it;
 * the activity registers at the end of onCreate and unregisters in onDestroy.
 */
package cn.pelrino.leyogo.home.component.myorder.activity;

import android.os.Bundle;
import android.view.Gravity;
import android.widget.RelativeLayout;

import app.base.BaseActivity;
import app.event.EventBusHelper;
import app.event.model.EventMessage;
import app.order.list.OrderListAdapter;
import app.order.list.api.OrderApi;
import app.order.listener.MyOrderSearchItemClickListener;
import app.order.listener.MyOrderSearchKeyboardHider;
import app.order.listener.MyOrderSearchKeywordListener;
import app.order.listener.MyOrderSearchScrollListener;
import app.order.listener.MyOrderSearchTabListener;
import app.order.list.model.OrderBean;

import app.request.RequestListener;
import app.request.model.LoadRequest;
import lib.ui.common.view.ClickUtils;

import cn.pelrino.leyogo.R;
import cn.pelrino.leyogo.base.common.BaseTitPageListLayout;
import cn.pelrino.leyogo.home.component.myorder.widget.OrderSearchNavigationBar;
import cn.pelrino.leyogo.home.component.myorder.widget.OrderSearchTabLayout;

import com.welvilio.agent.android.engine.external.ActivityInfo;

import org.greenrobot.eventbus.Subscribe;

import java.util.List;

import org.greenrobot.eventbus.ThreadMode;

public class MyOrderSearchResultActivity extends BaseActivity {

    public BaseTitPageListLayout listLayout;
    public OrderListAdapter adapter;
    /**
     * Used both as the list layout's page size and, through getPageSize, in loadData's page
     * arithmetic and its has-more check.
     */
    public int pageSize = 10;

    //导航栏
    public OrderSearchNavigationBar navigationBar;
    //搜索tab栏
    public OrderSearchTabLayout tabLayout;

    /**
     * Set by the tab bar from the clicked tab's index (0 to 3) and sent unchanged to
     * OrderApi.searchOrders.
     */
    public int searchType = 0;
    /**
     * Starts empty, so a load before any search sends an empty keyword; the navigation bar changes
     * it through setKeyword.
     */
    public String keyword = "";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        ActivityInfo.startTraceActivity(MyOrderSearchResultActivity.class.getName());
        super.onCreate(savedInstanceState);
        setContentView(R.layout.order_search_result_activity);
        navigationBar = findViewById(R.id.order_search_nav_bar);
        listLayout = findViewById(R.id.order_search_list);
        tabLayout = findViewById(R.id.order_search_tab_layout);

        listLayout.setPageSize(pageSize);
        listLayout.setNoMoreText("没有更多了");
        listLayout.setEmptyView(R.drawable.img_empty_icon, "暂无数据");
        listLayout.getListView().setSelector(getResources().getDrawable(R.color._00ffffff));
        listLayout.getLinearLayout().setGravity(Gravity.CENTER_HORIZONTAL);
        // The cast requires the list's inner LinearLayout to sit in a RelativeLayout; the 60dp top
        // margin is converted to pixels for the current screen density.
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams)
                listLayout.getLinearLayout().getLayoutParams();
        layoutParams.topMargin = ClickUtils.dpToPx(this, 60.0F);
        listLayout.getLinearLayout().setLayoutParams(layoutParams);

        adapter = new OrderListAdapter(this);
        listLayout.setAdapter(adapter);

        setStatusBarStyle(R.color._ffffff, false);

        //触发搜索框输入事件
        navigationBar.postDelayed(() -> navigationBar.focusSearchInput(), 500);

        navigationBar.setOnSearchClickListener(new MyOrderSearchKeywordListener(this));
        tabLayout.setOnTabClickListener(new MyOrderSearchTabListener(this));
        listLayout.setOnScrollListener(new MyOrderSearchScrollListener(this));
        listLayout.setOnItemClickListener(new MyOrderSearchItemClickListener(this));
        listLayout.setOnTouchListener(new MyOrderSearchKeyboardHider(this));

        // The list layout calls loadData when it needs another page, so paging follows the
        // adapter's row count.
        listLayout.setOnPageListener(this::loadData);

        // The tab listener is set above, so this simulated click on tab 0 clears the adapter, sets
        // searchType 0 and runs the first load.
        tabLayout.setSelectTab(0);

        EventBusHelper.register(this);
        ActivityInfo.endTraceActivity(MyOrderSearchResultActivity.class.getName());
    }

    /**
     * Static accessors let the widget classes reach this activity's navigation bar and keyword
     * field.
     */
    public static OrderSearchNavigationBar getNavigationBar(MyOrderSearchResultActivity activity) {
        return activity.navigationBar;
    }

    public static String setKeyword(MyOrderSearchResultActivity activity, String keyword) {
        activity.keyword = keyword;
        return keyword;
    }

    public static void handleException(MyOrderSearchResultActivity activity, Exception e) {
        activity.logError(e);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBusHelper.unregister(this);
    }

    public final void loadData() {
        showLoadingWithBackground();
        // Integer division gives the next page: 0 rows is page 1, 20 rows with page size 10 is
        // page 3, and 15 rows also gives 15/10+1 = 2. Clearing the adapter before calling this
        // restarts at page 1.
        int page = adapter.getCount() / listLayout.getPageSize() + 1;

        OrderApi.searchOrders(keyword, searchType, page, new RequestListener() {
            @Override
            public void onError(String errmsg) {
                showToast(errmsg);
                // Passing false stops further paging after an error.
                listLayout.finishLoad(false);
            }

            @Override
            public void onEvent(String code, String errmsg, String eventName) {
                showToast(errmsg);
                listLayout.finishLoad(false);
            }

            @Override
            public boolean handle(LoadRequest loadRequest) {
                showNoData();
                return true;
            }

            @Override
            public void onSuccess(String s, Object result, List models, String s1, String s2) {
                OrderBean orderBean = (OrderBean) result;

                adapter.addAll(models);
                // A full page means more may follow; for example, 7 models against a page size of
                // 10 passes false and stops paging.
                listLayout.finishLoad(models.size() == listLayout.getPageSize());
            }
        });
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void refreshPage(EventMessage event) {
        // Only type 1 reloads; the list is cleared first so the page computation restarts at 1.
        if (event.type == 1) {
            //刷新订单列表
            adapter.clear();
            loadData();
        }
    }
}
