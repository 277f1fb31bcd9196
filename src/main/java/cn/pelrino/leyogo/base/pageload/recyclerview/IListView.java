/*
 * Contract for a paged RecyclerView list: it exposes the RecyclerView, its adapter and
 * pull-to-refresh layout, takes a page size and tip resources, and loads a page by index,
 * reporting through a PageLoader.LoadListener.
 */
package cn.pelrino.leyogo.base.pageload.recyclerview;

import androidx.recyclerview.widget.RecyclerView;

import com.eltetor.baseview.widget.PullToRefreshFrameLayout;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public interface IListView<B> {

    /**
     * Source retention keeps this annotation only at compile time; it marks loadPage's loadType
     * argument.
     */
    @Retention(RetentionPolicy.SOURCE)
    @interface LoadType {
    }


    RecyclerView getRecyclerView();

    void setPageSize(int pageSize);

    void loadPage(@LoadType int loadType, int pageIndex, PageLoader.LoadListener loadListener);

    BaseListAdapter getAdapter();

    void setEmptyTipsRes(int resId);

    PullToRefreshFrameLayout getRefreshLayout();


    /**
     * 设置加载错误提示页
     */
    void setErrorTipsRes(int errorRes);
}
