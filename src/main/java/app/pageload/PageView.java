/*
 * The contract a screen implements for PageLoader. It supplies the list, the refresh layout and
 * the adapter, performs the actual page request, and receives the numeric loading, done and error
 * state codes.
 */
package app.pageload;

import androidx.recyclerview.widget.RecyclerView;

import cn.pelrino.leyogo.base.common.pull2refresh.PullToRefreshCompatFrameLayout;
import cn.pelrino.leyogo.base.pageload.recyclerview.BaseListAdapter;

public interface PageView<B> {
    RecyclerView getRecyclerView();
    PullToRefreshCompatFrameLayout getRefreshLayout();
    BaseListAdapter getAdapter();
    void requestPage(int pageIndex, int pageSize, final PageLoader.PageLoadCallback<B> callback);

    void setLoadingState(int from);
    void showDoneState(int from);
    void showErrorState(int from);
}
