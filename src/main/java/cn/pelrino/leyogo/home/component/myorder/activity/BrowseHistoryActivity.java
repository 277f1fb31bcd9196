/*
 * Shows the user's browsing history of wholesale drugs as a paged list grouped under date header
 * rows. onCreate wires the views, registers a broadcast receiver, wraps the scroll view in a
 * page-state loader and calls loadPage, then attaches a BrowseHistoryScrollListener to the scroll
 * view. loadPage derives the page number from loadedItems, fetches that page, updates the footer
 * and hasMore, and passes the drugs to showHistory. showHistory appends header and drug rows to
 * items and rebinds the adapter. The static addHistory and setHasMore helpers let code that holds
 * the activity feed rows or set hasMore, and onDestroy unregisters the receiver.
 */
package cn.pelrino.leyogo.home.component.myorder.activity;

import android.content.BroadcastReceiver;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.base.BaseActivity;
import app.order.list.api.OrderApi;
import app.order.listener.BrowseHistoryReceiver;
import app.order.listener.BrowseHistoryScrollListener;
import app.order.list.model.OrderListItem;
import app.drug.catalog.WholesaleListResult;

import cn.pelrino.leyogo.R;
import cn.pelrino.leyogo.base.common.PageStickyNestedScrollView;
import cn.pelrino.leyogo.base.common.YSBNavigationBar;
import cn.pelrino.leyogo.home.component.myorder.adapter.BrowseHistoryAdapter;

import com.welvilio.agent.android.engine.external.ActivityInfo;

import app.loading.LoadingManager;
import lib.ui.common.view.ClickUtils;
import app.request.RequestListener;
import app.request.model.LoadRequest;

import java.util.ArrayList;
import java.util.List;

import app.utils.AppUtils;

public class BrowseHistoryActivity extends BaseActivity {

    public PageStickyNestedScrollView pageScrollView;

    public YSBNavigationBar navBar;
    public RecyclerView recyclerView;

    public BrowseHistoryAdapter adapter; // recyclerview的adapter
    public BroadcastReceiver receiver; // 广播接收器

    public LoadingManager.Holder pageLoader;

    public int pageSize = 10; // 页面大小
    public int pageIndex = 1; // 页码编号

    public List items = new ArrayList(); // 当前页面上adapter所显示的items，包含sticky
    public List loadedItems = new ArrayList(); // 所有已经加载出的实体items
    /**
     * Holds each date once, in the order it was first seen across all loaded pages; showHistory
     * walks the dates in this order.
     */
    public List<String> dates = new ArrayList(); // 所有日期

    public List<String> stickyDates = new ArrayList(); // 已经加载的sticky日期
    public View emptyFooterView; // 没有更多时候，所显示的footerView

    public boolean hasMore = true; // 是否存在下一页数据
    public boolean loading = false; // 是否正在加载数据

    @Override
    public void onCreate(Bundle savedInstanceState) {
        ActivityInfo.startTraceActivity(BrowseHistoryActivity.class.getName());
        super.onCreate(savedInstanceState);
        setContentView(R.layout.component_myorder_browse_history_activity);
        navBar = (YSBNavigationBar) findViewById(R.id.nav_browse_history_bar);
        pageScrollView = (PageStickyNestedScrollView) findViewById(R.id.scroll_view_content);
        recyclerView = (RecyclerView) findViewById(R.id.rv_browse_history_list);


        navBar.setTitle("浏览记录");
        navBar.setDefaultStyle(); // 设置默认的样式

        // Nested scrolling is turned off so that the outer PageStickyNestedScrollView, rather than
        // the list, drives scrolling.
        recyclerView.setNestedScrollingEnabled(false);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this,
                LinearLayoutManager.VERTICAL, false);
        layoutManager.setSmoothScrollbarEnabled(true);
        recyclerView.setLayoutManager(layoutManager);
        // The adapter is given the same items list that showHistory appends to and later passes to
        // setNewData.
        adapter = new BrowseHistoryAdapter(items);

        receiver = new BrowseHistoryReceiver(this);
        AppUtils.registerReceiver(this,receiver);

        // Wrapping the scroll view lets showStatus switch the state shown over it, and lets
        // retryTask run from there.
        pageLoader = LoadingManager.getInstance()
                .wrap(pageScrollView);
        // Retrying from the page state view reloads the same page, because the loaded item count
        // has not changed.
        pageLoader.retryTask = ()->{
            this.loadPage();
        };
        // Status 1 is set before the first request; loadPage's callbacks later replace it with 2,
        // 3 or 4.
        pageLoader.showStatus(1);

        loadPage();


        // 设置页面滑动的监听事件
        pageScrollView.setScrollListener(new BrowseHistoryScrollListener(this));

        ActivityInfo.endTraceActivity(BrowseHistoryActivity.class.getName());
    }

    /**
     * Appends rows through showHistory on behalf of callers that hold the activity.
     */
    public static void addHistory(BrowseHistoryActivity activity, List list) {
        activity.showHistory(list);
    }

    /**
     * Sets the flag and returns the same value.
     */
    public static boolean setHasMore(BrowseHistoryActivity activity, boolean hasMore) {
        activity.hasMore = hasMore;
        return hasMore;
    }

    /**
     * 加载页面
     */
    public final void loadPage() {
        // The loading flag is set before the request and cleared in onSuccess, onError and
        // onEvent.
        loading = true;
        // The page number comes from the count of loaded drug items, not date headers, using integer
        // division. For example, 20 items with pageSize 10 gives page 20 / 10 + 1 = 3.
        pageIndex = loadedItems.size() / pageSize + 1;
        OrderApi.getWholesaleDrugPage(pageIndex, pageSize, new RequestListener() {

            @Override
            public void onSuccess(String api, Object response, List data, String msg, String ticks) {
                List<WholesaleListResult.WholesaleDrugLite> drugLites = (List<WholesaleListResult.WholesaleDrugLite>) data;

                // An empty first page shows status 4 and returns without adding rows or touching
                // the footer.
                if (pageIndex == 1 && AppUtils.isEmpty(data)) {
                    loading = false;
                    pageLoader.showStatus(4);
                    return;
                } else if (AppUtils.isEmpty(data) || data.size() < pageSize) {

                    // A short page, such as 7 rows when pageSize is 10, or an empty later page
                    // marks the end. A centred "no more" text footer replaces any existing footer,
                    // and hasMore becomes false.
                    emptyFooterView = new TextView(BrowseHistoryActivity.this);
                    ((TextView) emptyFooterView).setText("没有更多了");
                    ((TextView) emptyFooterView).setTextColor(getResources().getColor(R.color._666666));
                    ((TextView) emptyFooterView).setTextSize(14);
                    ((TextView) emptyFooterView).setGravity(Gravity.CENTER_HORIZONTAL);
                    emptyFooterView.setPadding(0, ClickUtils.dpToPx(BrowseHistoryActivity.this,10), 0, ClickUtils.dpToPx(BrowseHistoryActivity.this,10));

                    adapter.removeAllFooterView();
                    adapter.addFooterView(emptyFooterView);

                    hasMore = false;
                } else {
                    // A full page removes any footer and keeps hasMore true, so another page can
                    // be requested.
                    adapter.removeAllFooterView();
                    hasMore = true;

                }

                // loadedItems grows by the raw row count so that the next page index advances. For
                // example, after one full page of 10 it holds 10, so the next request is for page
                // 2.
                if (drugLites != null) {
                    loadedItems.addAll(data);
                    showHistory(drugLites);
                }
                loading = false;
                // Status 2 follows every success except an empty first page, including the last
                // page.
                pageLoader.showStatus(2);
            }

            @Override
            public void onError(String errorMessage) {
                // Both failure paths show status 3 and the message and add nothing. A retry
                // therefore recomputes the same page index.
                pageLoader.showStatus(3);
                loading = false;
                showMessage(errorMessage);
            }

            @Override
            public void onEvent(String requestApi, String errorMessage, String errorTicks) {
                pageLoader.showStatus(3);
                loading = false;
                showMessage(errorMessage);
            }

            @Override
            public boolean handle(LoadRequest loadRequest) {
                return true;
            }
        });
    }

    /**
     * 构造items,展示浏览记录
     */
    public final void showHistory(List<WholesaleListResult.WholesaleDrugLite> drugLites) {
        // Builds the rows in two passes. The first pass records this batch's new dates. The second
        // pass goes through every known date, adds a sticky header for a date only once ever
        // (tracked in stickyDates), then adds this batch's drugs with that date. Example: batch
        // one with dates D1, D1, D2 yields header D1, two drugs, header D2, one drug. Batch two
        // with D2 and D3 then appends a D2 drug with no new header, followed by header D3 and its
        // drug.
        int drugs_len = drugLites.size();
        for (int j = 0; j < drugs_len; j++) {
            WholesaleListResult.WholesaleDrugLite drug = drugLites.get(j);
            // contains compares with equals, so equal date strings from different pages share one
            // entry.
            if (!dates.contains(drug.date)) {
                dates.add(drug.date);
            }
        }

        int date_len = dates.size();
        for (int i = 0; i < date_len; i++) {
            if (!stickyDates.contains(dates.get(i))) {
                OrderListItem stickyItem = new OrderListItem();
                stickyItem.isStickyItem = true;
                stickyItem.date = dates.get(i);
                items.add(stickyItem);

                stickyDates.add(dates.get(i));
            }
            for (int k = 0; k < drugs_len; k++) {
                WholesaleListResult.WholesaleDrugLite drug = drugLites.get(k);
                if (drug.date.equals(dates.get(i))) {
                    OrderListItem item = new OrderListItem();
                    item.isStickyItem = false;
                    item.wholesaleDrugLite = drug;
                    items.add(item);
                }
            }
        }

        // Each call rebinds the whole accumulated list and sets the adapter on the RecyclerView
        // again.
        adapter.setNewData(items); // 更新adapter中的数据，并且刷新视图
        recyclerView.setAdapter(adapter);
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        if (receiver != null){
            LocalBroadcastManager.getInstance(this).unregisterReceiver(receiver);
        }
    }
}
