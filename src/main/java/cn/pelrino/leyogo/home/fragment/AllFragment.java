/*
 * Shows a paged wholesale drug list under a search bar, with PageLoader driving the paging. The
 * fragment acts as the loader's IListView: the loader calls loadPage, which fetches a page through
 * BannerUtils.request and passes the result or failure to the loader's callback. The loader
 * reports back through setPageSize, setErrorTipsRes and setEmptyTipsRes, which switch the status
 * view that wraps the layout. Loading starts from lazyLoad or the retry listener. Local broadcasts
 * either patch the shown items in place or reload the list.
 */
package cn.pelrino.leyogo.home.fragment;

import loading.view.status.binder.RecommendViewBinder;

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

import cn.ycb.bgabanner.BannerUtils;
import cn.pelrino.leyogo.R;
import cn.pelrino.leyogo.base.pageload.recyclerview.BaseListAdapter;
import cn.pelrino.leyogo.base.pageload.recyclerview.IListView;
import cn.pelrino.leyogo.base.pageload.recyclerview.PageLoader;
import cn.pelrino.leyogo.base.pageload.recyclerview.PageRecyclerView;
import cn.pelrino.leyogo.home.adapter.WholesaleListAdapter;
import cn.pelrino.leyogo.home.component.search.widget.LeYoGoSearchBar;
import cn.pelrino.leyogo.home.model.WholesaleListResult;

import com.eltetor.baseview.widget.PullToRefreshFrameLayout;
import com.eltetor.net.RequestCallback;
import com.eltetor.net.result.RequestError;

import java.util.ArrayList;
import java.util.List;

public class AllFragment extends BaseReceiveFragment implements IListView<WholesaleListResult.WholesaleDrugItem> {

    private PullToRefreshFrameLayout refreshLayout;
    private LeYoGoSearchBar searchBar;
    private PageRecyclerView recyclerView;
    private WholesaleListAdapter adapter;
    private PageLoader<WholesaleListResult.WholesaleDrugItem> pageLoader;
    /**
     * Wraps the inflated layout; its root, not the inflated view, is what onCreateView returns, so
     * the status states sit around the list.
     */
    private RecommendViewBinder.StatusView statusView;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View inflate = inflater.inflate(R.layout.fragment_all, null);
        statusView = RecommendViewBinder.builder().bind(inflate);
        // Retry reloads with load(false). pageLoader is only assigned in onViewCreated, so the
        // listener depends on that having run before it fires.
        statusView.setRetryListener(new Runnable() {
            @Override
            public void run() {
                pageLoader.load(false);
            }
        });
        return statusView.getRootView();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        recyclerView = view.findViewById(R.id.pageRecyclerView);
        refreshLayout = view.findViewById(R.id.baseRefreshView);

        searchBar = view.findViewById(R.id.search_all);
        searchBar.initSearchEntry();


        // The adapter starts with an empty list. Its getData() list is read later by
        // setErrorTipsRes and updated in place by handleIntent.
        adapter = new WholesaleListAdapter(new ArrayList<WholesaleListResult.WholesaleDrugItem>());
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.setAdapter(adapter);

        // The loader is built after the adapter and layout manager are set, and the fragment
        // passes itself as the view the loader calls back into.
        pageLoader = new PageLoader<>(this, true, true);
    }


    @Override
    public void lazyLoad() {
        // The first page is requested here; after a non-null result, loadPage calls
        // setLazyLoadEnabled(false).
        pageLoader.load(false);
    }

    @Override
    public void setErrorTipsRes(int errorTipsRes) {
        // For error codes 10 or 11, the status becomes 4 when the adapter holds no rows and 2 when
        // earlier rows remain; any other code leaves the status unchanged.
        if (errorTipsRes == 10 || errorTipsRes == 11) {
            if (adapter.getData().isEmpty()) {
                statusView.setStatus(4);
            } else {
                statusView.setStatus(2);
            }
        }

    }

    @Override
    public void setEmptyTipsRes(int emptyTipsRes) {
        // Only empty codes 20 and 21 switch the status, both to 3, whether or not rows are held.
        if (emptyTipsRes == 20 || emptyTipsRes == 21) {
            statusView.setStatus(3);
        }

    }

    @Override
    public void setPageSize(int pageSize) {
        // Only a value of 1 changes the status, to 1; any other value is ignored.
        if (pageSize == 1) {
            statusView.setStatus(1);
        }
    }

    @Override
    public void loadPage(int pageNum, int pageSize, PageLoader.Callback callback) {
        BannerUtils.request("", pageNum, pageSize, new RequestCallback<WholesaleListResult>() {
            @Override
            public void onSuccess(String msg, WholesaleListResult result, List moreData, String totalPage, String currentPage) {
                // A null result is forwarded as null to onLoaded, and the page total, page size
                // and lazy-load flag are left untouched.
                if (result == null) {
                    //直接给空列表，显示空视图
                    callback.onLoaded(null);
                } else {
                    //服务没回传错误错误信息，则更新数据
                    callback.onLoaded(result.wholesaleDrugLites);
                    //更新总的页数 用于加载更多的判断
                    recyclerView.setPageTotal(result.totalPage);
                    // The recycler gets the server's totalPage together with the loader's page
                    // size, so it can decide whether more pages can be loaded.
                    recyclerView.setPageSize(pageLoader.getPageSize());
                    setLazyLoadEnabled(false);
                }
            }


            @Override
            public void onFailure(String code, String msg, String extra) {
                // Failures and errors both go to onFailed: a failure passes its msg, and an error
                // passes the raw response string.
                callback.onFailed(msg); //错误回传msg
            }

            @Override
            public void onError(String responseStr) {
                callback.onFailed(responseStr); //错误回传msg
            }

            @Override
            public boolean handleError(RequestError requestError) {
                // Returns true for every RequestError.
                return true;
            }
        });
    }

    @Override
    public BaseListAdapter getAdapter() {
        return adapter;
    }

    @Override
    public PullToRefreshFrameLayout getRefreshLayout() {
        return refreshLayout;
    }

    @Override
    public RecyclerView getRecyclerView() {
        // Returns the RecyclerView held inside the PageRecyclerView wrapper, not the wrapper
        // itself.
        return recyclerView.getRecyclerView();
    }

    @Override
    protected void registerReceivers(Receiver receiver) {
        // The filter takes both actions that handleIntent reacts to. With no context, nothing is
        // registered and no broadcasts reach this fragment.
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("action_wholesale_list");
        intentFilter.addAction("action_new_order_create");
        if (getContext() != null) {
            LocalBroadcastManager.getInstance(getContext()).registerReceiver(receiver, intentFilter);
        }
    }

    @Override
    protected void handleIntent(@NonNull Intent intent) {
        // For action_wholesale_list, BannerUtils changes the adapter's own data list from the
        // intent, and a full notify redraws it. For action_new_order_create, the list is reloaded
        // through the page loader.
        if (TextUtils.equals("action_wholesale_list", intent.getAction())) {
            //通过广播更新列表数据and购物车商品数量
            BannerUtils.updateWholesaleList(adapter.getData(), intent);
            adapter.notifyDataSetChanged();
        } else if (TextUtils.equals("action_new_order_create", intent.getAction())) {
            //下单成功后刷新列表
            pageLoader.load(false);
        }

    }
}
