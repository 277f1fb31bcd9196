/*
 * Result list for a product search. The filter received from the previous page feeds both the
 * search bar and requestPage. The PageLoader calls requestPage with a page index and size, and the
 * reply goes to a SearchResultCallback that is handed the loader's callback. The page implements
 * PageView, giving the loader its list, refresh layout and adapter and choosing which loading,
 * empty or error state to show. A local broadcast receiver is registered in onCreate and
 * unregistered in onDestroy; it patches the list when cart quantities change and reloads it after
 * an order is created.
 */
package cn.pelrino.leyogo.home.component.search.activity;

import app.utils.AppUtils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.base.BaseActivity;
import app.config.ApiUrls;
import app.drug.catalog.WholesaleListResult;
import app.drug.catalog.WholesaleListResult.WholesaleDrugLite;
import app.pageload.PageLoader;
import app.pageload.PageView;
import app.request.ApiClient;
import app.request.RequestParams;
import app.search.dialog.SearchResultCallback;
import app.search.model.SearchFilter;

import cn.pelrino.leyogo.R;
import cn.pelrino.leyogo.base.common.pull2refresh.PullToRefreshCompatFrameLayout;
import cn.pelrino.leyogo.base.pageload.recyclerview.BaseListAdapter;
import cn.pelrino.leyogo.base.pageload.recyclerview.PageRecyclerView;
import cn.pelrino.leyogo.home.adapter.WholesaleListAdapter;
import cn.pelrino.leyogo.home.component.search.widget.LeYoGoSearchBar;

import com.welvilio.agent.android.engine.external.ActivityInfo;

import java.util.ArrayList;
import java.util.Map;

/**
 * 搜索结果页
 * 按搜索条件（关键词、分类）分页加载批发商品；点击搜索栏回到搜索输入页
 */
public class LeYoGoSearchResultActivity extends BaseActivity implements PageView<WholesaleDrugLite> {

    public LeYoGoSearchBar searchBar;
    public PullToRefreshCompatFrameLayout refreshLayout;
    public PageRecyclerView recyclerView;
    public WholesaleListAdapter adapter;
    public PageLoader<WholesaleDrugLite> resultLoader;
    public SearchFilter searchParamModel;
    public BroadcastReceiver receiver;

    /**
     * Static accessor for the loader, for code that holds only the activity.
     */
    public static PageLoader<WholesaleDrugLite> getResultLoader(LeYoGoSearchResultActivity activity) {
        return activity.resultLoader;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        ActivityInfo.startTraceActivity(LeYoGoSearchResultActivity.class.getName());
        super.onCreate(savedInstanceState);
        setContentView(R.layout.search_activity_result);
        setStatusBarStyle(R.color._ffffff, false);

        searchBar = findViewById(R.id.search_result_search_bar);
        refreshLayout = findViewById(R.id.search_result_pull_refresh_layout);
        recyclerView = findViewById(R.id.search_result_recycler_view);

        searchParamModel = (SearchFilter) getIntent().getSerializableExtra(AppUtils.EXTRA_SEARCH_PARAM);
        if (searchParamModel == null) {
            searchParamModel = new SearchFilter();
        }

        searchBar.setSearchParamModel(searchParamModel);
        searchBar.setSearchText(searchParamModel.searchKey);
        searchBar.setScanIconVisible(false);
        searchBar.setSearchIconVisible(false);
        // Without a keyword the delete icon is hidden; with one, the icon clears the keyword.
        if (TextUtils.isEmpty(searchParamModel.searchKey)) {
            searchBar.setDeleteIconVisible(false);
        } else {
            //清除关键词后重新输入
            searchBar.setDeleteOnClickListener(v -> {
                // The keyword is cleared on the same filter object the search bar was given,
                // before the search page is opened. Anything that reads the filter afterwards sees
                // no keyword, while the other conditions remain.
                searchParamModel.searchKey = "";
                LeYoGoSearchBar.openSearchPage(searchBar);
            });
        }

        // The adapter starts with an empty list.
        adapter = new WholesaleListAdapter(new ArrayList<>());
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(adapter);

        resultLoader = new PageLoader<>(this, true, true);

        //购物车数量变化时更新列表与角标，下单后重新加载
        receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if (TextUtils.equals("action_wholesale_list", intent.getAction())) {
                    // Quantities are updated in place on the adapter's current data. The list is
                    // then redrawn and the cart badge refreshed without a new request.
                    AppUtils.updateWholesaleList(adapter.getData(), intent);
                    adapter.notifyDataSetChanged();
                    searchBar.updateSmallCart();
                } else if (TextUtils.equals("action_new_order_create", intent.getAction())) {
                    // After an order is created, the list is reloaded with the same call used for
                    // the first load.
                    resultLoader.refresh(false);
                }
            }
        };
        IntentFilter filter = new IntentFilter();
        filter.addAction("action_wholesale_list");
        filter.addAction("action_new_order_create");
        // The receiver is kept in a field so that onDestroy can unregister this same instance.
        LocalBroadcastManager.getInstance(this).registerReceiver(receiver, filter);

        // The first load starts at creation. The states it passes through come back through
        // setLoadingState, showDoneState and showErrorState.
        resultLoader.refresh(false);
        ActivityInfo.endTraceActivity(LeYoGoSearchResultActivity.class.getName());
    }

    @Override
    public void onResume() {
        super.onResume();
        // The badge is refreshed on every return to the page, since the cart may have changed
        // elsewhere.
        searchBar.updateSmallCart();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (receiver != null) {
            LocalBroadcastManager.getInstance(this).unregisterReceiver(receiver);
        }
    }

    @Override
    public RecyclerView getRecyclerView() {
        // The page list wraps a RecyclerView, and the loader is given the inner one.
        return recyclerView.getRecyclerView();
    }

    @Override
    public PullToRefreshCompatFrameLayout getRefreshLayout() {
        return refreshLayout;
    }

    @Override
    public BaseListAdapter getAdapter() {
        return adapter;
    }

    @Override
    public void requestPage(int pageIndex, int pageSize, PageLoader.PageLoadCallback<WholesaleDrugLite> callback) {
        Map<String, Object> params = new RequestParams();
        // Keyword and classification come from the filter; pageNo and pageSize are the loader's
        // values, passed through unchanged.
        params.put("searchKey", searchParamModel.searchKey);
        params.put("classifyIds", searchParamModel.classifyIds);
        params.put("pageNo", pageIndex);
        params.put("pageSize", pageSize);
        new ApiClient().request(WholesaleListResult.class, ApiUrls.wholesaleDrugListUrl, params, new SearchResultCallback(this, callback));
    }

    @Override
    public void setLoadingState(int from) {
        // The full-page loading view is shown only when from is 1; other values change nothing
        // here.
        if (from == 1) {
            showLoadingWithBackground();
        }
    }

    @Override
    public void showDoneState(int from) {
        // Emptiness is judged on the adapter's data after the load, so an empty result shows the
        // no-data view.
        if (adapter.getData().isEmpty()) {
            showNoData();
        } else {
            showContent();
        }
    }

    @Override
    public void showErrorState(int from) {
        // Only a from value of 20 shows the error view, and its button repeats the first refresh.
        if (from == 20) {
            showErrorWithButton(v -> resultLoader.refresh(false));
        }
    }
}
