/*
 * Shows a paged list of wholesale items and a status overlay for the loading, error and empty
 * states. A PageLoader drives the paging through this class's IListView methods: loadPage sends a
 * wholesale-list request and reports the items or the failure to the loader callback. The
 * callbacks setPageSize, setErrorTipsRes and setEmptyTipsRes receive codes that are mapped onto
 * statusController.showStatus. Loading starts from lazyLoad, from the status view's retry task and
 * from a new-order broadcast, while a wholesale-list broadcast works on the items already shown.
 * pageLoader is created in onViewCreated, so every load path relies on that having run first.
 */
package cn.pelrino.leyogo.home.fragment;

import common.widget.loading.status.RecommendViewBinder;

import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.ycb.bgabanner.b_2;
import cn.pelrino.leyogo.R;
import app.request.RequestParams;
import cn.pelrino.leyogo.base.net.RequestSender;
import cn.pelrino.leyogo.base.pageload.recyclerview.BaseListAdapter;
import cn.pelrino.leyogo.base.pageload.recyclerview.IListView;
import cn.pelrino.leyogo.base.pageload.recyclerview.PageLoader;
import cn.pelrino.leyogo.base.pageload.recyclerview.PageRecyclerView;
import cn.pelrino.leyogo.api.ApiUrls;
import cn.pelrino.leyogo.home.adapter.WholesaleListAdapter;
import cn.pelrino.leyogo.home.component.search.widget.LeYoGoSearchBar;
import cn.pelrino.leyogo.home.model.WholesaleListResult;

import com.eltetor.baseview.widget.PullToRefreshFrameLayout;
import com.eltetor.net.RequestCallback;
import com.eltetor.net.error.RequestError;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class RecommendFragment extends BaseReceiveFragment implements IListView<WholesaleListResult.WholesaleDrugItem> {
    private LeYoGoSearchBar searchBar;
    private PageRecyclerView recyclerView;
    private PullToRefreshFrameLayout refreshLayout;
    private WholesaleListAdapter adapter;
    /**
     * The fragment's root is this holder's wrapper view, not the inflated layout itself.
     */
    private RecommendViewBinder.StatusHolder statusController;
    //分页数据加载
    private PageLoader<WholesaleListResult.WholesaleDrugItem> pageLoader;

    /**
     * Codes 10 and 11 are handled alike: status 4 when the adapter holds no items yet, otherwise
     * status 2. Other codes are ignored.
     */
    @Override
    public void setErrorTipsRes(int i) {
        if (i == 10 || i == 11) {
            if (adapter.getData().isEmpty()){
                statusController.showStatus(4);
            }else {
                statusController.showStatus(2);
            }
        }
    }

    /**
     * Loads with argument false, the same call made by the retry task and by the new-order
     * broadcast.
     */
    @Override public void lazyLoad() {
        pageLoader.load(false);
    }

    @Nullable @Override public View onCreateView(@NonNull LayoutInflater inflater,
        @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_recommend,null);
        statusController = RecommendViewBinder.getInstance().bind(v);
        // The task reads pageLoader when it runs, not here, so it works even though pageLoader is
        // only assigned later, in onViewCreated.
        statusController.setRetryTask(new Runnable() {
            @Override public void run() {
                pageLoader.load(false);
            }
        });
        return statusController.getWrapperView();
    }

    @Override public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        recyclerView = view.findViewById(R.id.recycler_view);
        refreshLayout = view.findViewById(R.id.refresh_layout);
        searchBar = view.findViewById(R.id.searchBar);
        searchBar.setupView();
        adapter = new WholesaleListAdapter(new ArrayList<WholesaleListResult.WholesaleDrugItem>());
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.setAdapter(adapter);
        // Built after the adapter, list and refresh layout are assigned, because the fragment
        // passes itself as the IListView whose getters return them.
        pageLoader = new PageLoader<WholesaleListResult.WholesaleDrugItem>(this,true, true);
    }

    /**
     * Only code 1 changes the display, to status 1; any other value is ignored.
     */
    @Override public void setPageSize(int i) {
        if (i == 1) {
            statusController.showStatus(1);
        }
    }

    /**
     * Codes 20 and 21 both show status 3; other codes leave the status as it is.
     */
    @Override public void setEmptyTipsRes(int i) {
        if (i==20 || i==21){
            statusController.showStatus(3);
        }
    }

    /**
     * Requests one page with an empty search key and the given page number and size, and reports
     * the outcome through loaderCallback.
     */
    @Override public void loadPage(int page, int pageSize, PageLoader.LoadCallback loaderCallback) {
        RequestCallback callback = new RequestCallback() {
            @Override
            public void onSuccess(String url, Object data, List list, String msg, String code) {
                WholesaleListResult result = (WholesaleListResult) data;
                // A null result is reported as a successful load of a null list, not as a failure,
                // and the paging fields are left untouched.
                if (result != null) {
                    loaderCallback.onLoadSuccess(result.wholesaleDrugLites);
                    // After each successful page, the server's total page count and the loader's
                    // page size are copied to the recycler view.
                    recyclerView.setPageTotal(result.totalPage);
                    recyclerView.setPageSize(pageLoader.getPageSize());
                    //执行完需要重置false
                    setLazyLoadEnabled(false);
                    return;
                }
                loaderCallback.onLoadSuccess((List) null);
            }

            @Override
            public void onError(String url, String msg, String code) {
                loaderCallback.onLoadFailed(msg);

            }

            @Override
            public void onException(String msg) {
                loaderCallback.onLoadFailed(msg);
            }

            @Override public boolean handleError(RequestError requestError) {
                return true;
            }
        };
        Map<String, Object> params = new RequestParams();
        params.put("searchKey", "");
        params.put("pageNo", page);
        params.put("pageSize", pageSize);
        new RequestSender().request(WholesaleListResult.class, ApiUrls.WHOLESALE_LIST, params, callback);
    }

    @Override public BaseListAdapter getAdapter() {
        return this.adapter;
    }

    @Override public PullToRefreshFrameLayout getRefreshLayout() {
        return this.refreshLayout;
    }

    @Override public RecyclerView getRecyclerView() {
        return recyclerView.getRecyclerView();
    }

    /**
     * Registers broadcastReceiver, not the receiver argument, for the two actions handled in
     * handleIntent; if the fragment has no context yet, nothing is registered.
     */
    @Override protected void registerReceivers(Receiver receiver) {
        IntentFilter filter = new IntentFilter();
        filter.addAction("action_wholesale_list");
        filter.addAction("action_new_order_create");
        if (getContext() != null) {
            LocalBroadcastManager.getInstance(getContext()).registerReceiver(broadcastReceiver, filter);
        }
    }

    /**
     * A wholesale-list broadcast passes the shown items and the intent to b_2.a, then redraws the
     * whole list; a new-order broadcast reloads through the loader instead.
     */
    @Override protected void handleIntent(@NonNull Intent intent) {
        if (TextUtils.equals("action_wholesale_list", intent.getAction())) {
            //产品列表页面数据变化 更新当前产品数据
            b_2.a(adapter.getData(), intent);
            adapter.notifyDataSetChanged();
        } else if (TextUtils.equals("action_new_order_create", intent.getAction())) {
            pageLoader.load(false);
        }
    }
}
