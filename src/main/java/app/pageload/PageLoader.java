/*
 * Drives paged loading for a list screen. The constructor either wires pull-to-refresh to
 * refresh(true) or disables pulling, and either registers a load-more listener or just binds the
 * adapter to the RecyclerView. refresh restarts at page 1 and replaces the adapter's data through
 * an inline callback. Load-more requests go through PageLoaderCallback, which writes noMoreData
 * and loadMoreFailed back into these public fields. The PageView performs each request and
 * receives numeric state codes: 1, 2 and 3 for loading, 10, 11 and 12 for done, and 20, 21 and 22
 * for errors.
 */
package app.pageload;

import android.text.TextUtils;
import android.widget.Toast;

import app.base.ui.PullToRefreshListener;
import app.media.ToastUtils;

import cn.pelrino.leyogo.base.common.pull2refresh.PullToRefreshCompatFrameLayout;
import cn.pelrino.leyogo.base.pageload.recyclerview.BaseListAdapter;

import com.chad.library.adapter.base.BaseQuickAdapter;

import java.util.List;
import java.util.Objects;

public class PageLoader<B> {
    public PageView<B> pageView;
    //分页参数
    public int pageIndex = 1;
    /**
     * Sent unchanged with every request, both for refresh and for load more.
     */
    public int pageSize = 10;
    /**
     * Set by PageLoaderCallback when a page comes back empty, and cleared only by refresh. While
     * it is true, load-more triggers send no request.
     */
    public boolean noMoreData = false;
    /**
     * When true, the next load more asks for the same pageIndex again instead of advancing. For
     * example, if page 3 fails, the retry requests page 3 rather than 4.
     */
    public boolean loadMoreFailed = false;
    public BaseListAdapter adapter;

    public PageLoader(PageView<B> pageView, boolean canLoadMore, boolean isAutoRefresh) {
        this.pageView = pageView;
        this.adapter = pageView.getAdapter();
        final PullToRefreshCompatFrameLayout layout = pageView.getRefreshLayout();
        // With auto refresh, the pull gesture runs refresh(true). Without it, pulling is switched
        // off, and a missing refresh layout is simply skipped.
        if (isAutoRefresh) {
            if (layout != null) {
                pageView.getRefreshLayout().setOnPullToRefreshListener(new PullToRefreshListener() {
                    @Override public void onRefresh() {
                        refresh(true);
                    }
                });
            }
        } else {
            if (layout != null) {
                pageView.getRefreshLayout().setPullEnable(false);
            }
        }
        if (canLoadMore) {
            adapter.setPreLoadNumber(5);//就剩五条数据时加载
            adapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
                @Override
                public void onLoadMoreRequested() {
                    if (!PageLoader.this.noMoreData) {
                        if (PageLoader.this.pageView != null) {
                            // pageIndex advances only after a successful page, so a retry after a
                            // failure repeats the failed page number.
                            if (!loadMoreFailed) {
                                PageLoader.this.pageIndex++;
                            }
                            // 3：加载更多
                            PageLoader.this.pageView.setLoadingState(3);
                            PageLoader.this.pageView.requestPage(pageIndex, pageSize, new PageLoaderCallback(PageLoader.this));
                        }
                    }
                }
            }, pageView.getRecyclerView());
        } else {
            // Without load more, the adapter is only attached to the list and no footer listener
            // exists.
            adapter.bindToRecyclerView(pageView.getRecyclerView());
        }

    }

    /**
     * 刷新
     * @param fromPullToRefresh 是否下拉刷新
     */
    public void refresh(final boolean fromPullToRefresh) {
        if (pageView == null) {
            return;
        }
        // Paging restarts from page 1 and both failure and end flags are cleared, so load more can
        // run again after any earlier end or error.
        this.pageIndex = 1;
        this.loadMoreFailed = false;
        this.noMoreData = false;
        if (!fromPullToRefresh) {
            pageView.setLoadingState(1);
        } else {
            // A pull refresh reports state 2 and switches load more off while page 1 is reloaded;
            // a programmatic refresh reports state 1 and leaves load more as it is.
            pageView.setLoadingState(2);
            adapter.setEnableLoadMore(false);
        }
        pageView.requestPage(pageIndex, pageSize, new PageLoadCallback<B>() {
            @Override
            public void onError(String errorMsg) {
                if (!TextUtils.isEmpty(errorMsg)) {
                    ToastUtils.show(errorMsg, Toast.LENGTH_SHORT);
                }
                if (adapter != null && pageView != null) {
                    // The refresh layout is finished only for pull refreshes, and the error codes
                    // differ: 21 after a pull, 20 otherwise.
                    if (fromPullToRefresh) {
                        if (pageView.getRefreshLayout() != null) {
                            pageView.getRefreshLayout().finishRefresh();
                        }
                        pageView.showErrorState(21);
                    } else {
                        pageView.showErrorState(20);
                    }
                }
            }

            @Override
            public void onSuccess(List<B> data) {
                if(adapter!= null){//先清除原来所有数据
                    // If the incoming list equals the adapter's own list, it is reused as is,
                    // because clearing the adapter's list first would also empty it when both are
                    // the same object. Otherwise the adapter's list is refilled in place and
                    // handed back to setNewData.
                    if (Objects.equals(data, adapter.getData())) {
                        adapter.setNewData(adapter.getData());
                    } else {
                        adapter.getData().clear();
                        adapter.getData().addAll(data);
                        adapter.setNewData(adapter.getData());
                    }
                    // The adapter library turns load more off when the items do not fill the
                    // visible list, so a short first page does not immediately trigger another
                    // request.
                    adapter.disableLoadMoreIfNotFullPage();
                }
                if (pageView != null) {
                    if (fromPullToRefresh) {
                        if (pageView.getRefreshLayout() != null) {
                            pageView.getRefreshLayout().finishRefresh();
                        }
                        pageView.showDoneState(11);
                    } else {
                        pageView.showDoneState(10);
                    }
                }
            }
        });
    }

    /**
     * Implemented by PageLoader's inline refresh handler and by PageLoaderCallback. Exactly one of
     * these methods is expected per request.
     */
    public interface PageLoadCallback<B> {
        void onError(String message);
        void onSuccess(List<B> data);
    }
}
