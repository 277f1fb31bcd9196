package app.pageload;

import android.text.TextUtils;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.pelrino.leyogo.base.pageload.recyclerview.PageRecyclerView;

/**
 * Shows a current/total page label while the PageRecyclerView scrolls. A pageSize or pageTotal of
 * -1 means paging is off, and no label is updated or shown.
 */
public class PageScrollListener extends RecyclerView.OnScrollListener {

    public final PageRecyclerView recyclerView;

    public PageScrollListener(PageRecyclerView recyclerView) {
        super();
        this.recyclerView = recyclerView;
    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        if (this.recyclerView.pageSize != -1) {//分页
            if (this.recyclerView.pageTotal != -1) {//调用了设置分页的方法
                if (this.recyclerView.recyclerView.getLayoutManager() instanceof LinearLayoutManager) {
                    LinearLayoutManager layoutManager = (LinearLayoutManager) this.recyclerView.recyclerView.getLayoutManager();
                    // 计算当前列表所在的分页号
                    int firstVisiblePosition = layoutManager.findFirstVisibleItemPosition();
                    // The findFirstVisibleItemPosition() result is used as the first visible position. For example, position
                    // 23 with pageSize 10 gives page 3.
                    final int currentPage = (firstVisiblePosition / this.recyclerView.pageSize) + 1;
                    // The label is reposted only when the page or the total changed. The fields
                    // are updated at once, so further scroll events within one page post nothing.
                    if (this.recyclerView.currentPage != currentPage || this.recyclerView.lastLoadedPage != PageRecyclerView.getTotalPageOf(this.recyclerView)) {
                        this.recyclerView.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                // The label never exceeds the total: with 4 pages, a computed page
                                // 5 shows 4/4.
                                if (currentPage < PageRecyclerView.getTotalPageOf(PageScrollListener.this.recyclerView)) {
                                    PageScrollListener.this.recyclerView.pageIndexView.setText(new StringBuilder().append(currentPage).append("/").append(PageRecyclerView.getTotalPageOf(PageScrollListener.this.recyclerView)).toString());
                                } else {
                                    PageScrollListener.this.recyclerView.pageIndexView.setText(new StringBuilder().append(PageRecyclerView.getTotalPageOf(PageScrollListener.this.recyclerView)).append("/").append(PageRecyclerView.getTotalPageOf(PageScrollListener.this.recyclerView)).toString());
                                }
                            }
                        }, 100);
                        this.recyclerView.currentPage = currentPage;
                        this.recyclerView.lastLoadedPage = PageRecyclerView.getTotalPageOf(this.recyclerView);
                    }
                }
            }
        }
    }

    @Override
    public void onScrollStateChanged(RecyclerView recyclerView, final int newState) {
        //滚动时显示页码，停止后隐藏
        if (this.recyclerView.pageSize != -1 && this.recyclerView.pageTotal != -1) {
            // Visibility is decided 100 ms later from the state captured now. The label is visible
            // only while not idle, with pageTotal above 0 and non-empty text.
            this.recyclerView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    PageScrollListener.this.recyclerView.pageIndexView.setVisibility(newState != RecyclerView.SCROLL_STATE_IDLE && PageScrollListener.this.recyclerView.pageTotal > 0 && !TextUtils.isEmpty(PageScrollListener.this.recyclerView.pageIndexView.getText()) ? View.VISIBLE : View.GONE);
                }
            }, 100);
        }
        // On a drag after a failed load more, the footer is reset to status 1 so loading can be
        // triggered again.
        if (newState == RecyclerView.SCROLL_STATE_DRAGGING) {
            boolean autoCallLoadMore = false;
            // 3：加载更多失败状态
            if (this.recyclerView.adapter == null || this.recyclerView.adapter.getLoadMoreView().getLoadMoreStatus() == 3) {
                if (this.recyclerView.recyclerView != null && this.recyclerView.recyclerView.getChildCount() > 0) {
                    RecyclerView.LayoutManager layoutManager = this.recyclerView.recyclerView.getLayoutManager();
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
            if (!autoCallLoadMore) {
                return;
            }
            // With a null adapter the check above can pass, but nothing is reset.
            if(this.recyclerView.adapter != null){//重置加载更多状态并刷新加载更多视图
                this.recyclerView.adapter.getLoadMoreView().setLoadMoreStatus(1);
                this.recyclerView.adapter.notifyItemChanged(this.recyclerView.adapter.getLoadMoreViewPosition());
            }
        }
    }
}
