/*
 * Shows a page-number indicator on a PageRecyclerView while it scrolls, and re-arms a failed
 * load-more footer when the user drags near the end of the list. onScrolled works out the current
 * page from the first visible position. When that page or the total has changed, it posts a 100 ms
 * delayed update of pageIndexView and caches both values back on the PageRecyclerView.
 * onScrollStateChanged shows the indicator during scrolling and hides it when the list is idle,
 * again after 100 ms. A pageSize or pageTotal of -1 means paging is off, and the indicator is then
 * left alone.
 */
package app.pageload;

import android.text.TextUtils;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.pelrino.leyogo.base.pageload.recyclerview.PageRecyclerView;

import com.chad.library.adapter.base.loadmore.LoadMoreView;

public class PageScrollListener extends RecyclerView.OnScrollListener {

    public final PageRecyclerView pageRecyclerView;

    public PageScrollListener(PageRecyclerView pageRecyclerView) {
        super();
        this.pageRecyclerView = pageRecyclerView;
    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        if (this.pageRecyclerView.pageSize != -1) {//分页
            if (this.pageRecyclerView.pageTotal != -1) {//调用了设置分页的方法
                if (this.pageRecyclerView.recyclerView.getLayoutManager() instanceof LinearLayoutManager) {
                    LinearLayoutManager layoutManager = (LinearLayoutManager) this.pageRecyclerView.recyclerView.getLayoutManager();
                    // 计算当前列表所在的分页号
                    int firstVisiblePosition = layoutManager.findFirstVisibleItemPosition();
                    // The findFirstVisibleItemPosition() result is used as the first visible position. For example, position
                    // 23 with pageSize 10 gives page 3.
                    final int currentPage = (firstVisiblePosition / this.pageRecyclerView.pageSize) + 1;
                    // The text is rebuilt only when the visible page or the total differs from the
                    // cached values, so ordinary scrolling within one page posts nothing.
                    if (this.pageRecyclerView.currentPage != currentPage || this.pageRecyclerView.lastLoadedPage != PageRecyclerView.getTotalPageOf(this.pageRecyclerView)) {
                        this.pageRecyclerView.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                // The displayed page is clamped to the total. For example, with a
                                // total of 4 and pageSize 10, a first visible position of 45 gives
                                // page 5, which is shown as 4/4.
                                if (currentPage < PageRecyclerView.getTotalPageOf(PageScrollListener.this.pageRecyclerView)) {
                                    PageScrollListener.this.pageRecyclerView.pageIndexView.setText(new StringBuilder().append(currentPage).append("/").append(PageRecyclerView.getTotalPageOf(PageScrollListener.this.pageRecyclerView)).toString());
                                } else {
                                    PageScrollListener.this.pageRecyclerView.pageIndexView.setText(new StringBuilder().append(PageRecyclerView.getTotalPageOf(PageScrollListener.this.pageRecyclerView)).append("/").append(PageRecyclerView.getTotalPageOf(PageScrollListener.this.pageRecyclerView)).toString());
                                }
                            }
                        }, 100);
                        // These cached values are what the comparison above checks on the next
                        // scroll event.
                        this.pageRecyclerView.currentPage = currentPage;
                        this.pageRecyclerView.lastLoadedPage = PageRecyclerView.getTotalPageOf(this.pageRecyclerView);
                    }
                }
            }
        }
    }

    @Override
    public void onScrollStateChanged(RecyclerView recyclerView, final int newState) {
        //滚动时显示页码，停止后隐藏
        if (this.pageRecyclerView.pageSize != -1 && this.pageRecyclerView.pageTotal != -1) {
            // The indicator is visible only while scrolling, when pageTotal is above zero and text
            // has already been set; otherwise it is GONE.
            this.pageRecyclerView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    PageScrollListener.this.pageRecyclerView.pageIndexView.setVisibility(newState != RecyclerView.SCROLL_STATE_IDLE && PageScrollListener.this.pageRecyclerView.pageTotal > 0 && !TextUtils.isEmpty(PageScrollListener.this.pageRecyclerView.pageIndexView.getText()) ? View.VISIBLE : View.GONE);
                }
            }, 100);
        }
        // On a drag after a failed load more, the footer is reset to STATUS_DEFAULT so loading can be
        // triggered again.
        if (newState == RecyclerView.SCROLL_STATE_DRAGGING) {
            // The footer is re-armed only if the adapter is null or the footer is in the failed
            // state, the list has children, and the last visible item is within one position of
            // the end.
            boolean autoCallLoadMore = false;
            // STATUS_FAIL：加载更多失败状态
            if (this.pageRecyclerView.adapter == null || this.pageRecyclerView.adapter.getLoadMoreView().getLoadMoreStatus() == LoadMoreView.STATUS_FAIL) {
                if (this.pageRecyclerView.recyclerView != null && this.pageRecyclerView.recyclerView.getChildCount() > 0) {
                    RecyclerView.LayoutManager layoutManager = this.pageRecyclerView.recyclerView.getLayoutManager();
                    if (layoutManager instanceof LinearLayoutManager) {
                        LinearLayoutManager linearManager = (LinearLayoutManager) layoutManager;
                        // For example, 8 items with the last visible position at 7 gives 1, which qualifies.
                        // With the last visible position at 6 it gives 2, which does not.
                        if (linearManager.getItemCount() - linearManager.findLastVisibleItemPosition() < 2) {
                            autoCallLoadMore = true;
                        }
                    }
                }
            }
            // A null adapter can pass the check above, but the reset below is then skipped.
            if (!autoCallLoadMore) {
                return;
            }
            if(this.pageRecyclerView.adapter != null){//重置加载更多状态并刷新加载更多视图
                this.pageRecyclerView.adapter.getLoadMoreView().setLoadMoreStatus(LoadMoreView.STATUS_DEFAULT);
                // Only the footer row is rebound, so it leaves the failed view without redrawing
                // the other items.
                this.pageRecyclerView.adapter.notifyItemChanged(this.pageRecyclerView.adapter.getLoadMoreViewPosition());
            }
        }
    }
}
