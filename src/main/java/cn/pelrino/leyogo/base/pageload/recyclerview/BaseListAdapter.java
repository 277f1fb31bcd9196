/*
 * Base for list adapters that installs one DefaultLoadMoreView in either constructor and returns
 * that same instance from getLoadMoreView.
 */
package cn.pelrino.leyogo.base.pageload.recyclerview;

import app.pageload.DefaultLoadMoreView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.loadmore.LoadMoreView;

import java.util.List;

/**
 * 列表适配器基类
 * <p>
 * K ViewHolder
 */
public abstract class BaseListAdapter<T, K extends BaseViewHolder> extends BaseQuickAdapter<T, K> {

    public DefaultLoadMoreView loadMoreView = new DefaultLoadMoreView();

    public BaseListAdapter(int layoutResId, List<T> data) {
        super(layoutResId, data);
        setLoadMoreView(loadMoreView);
    }

    public BaseListAdapter(List<T> data) {
        super(data);
        setLoadMoreView(loadMoreView);
    }

    public LoadMoreView getLoadMoreView() {
        return loadMoreView;
    }

    /**
     * The body is empty, so calls to notifyLoadMoreToLoading do nothing unless a subclass
     * overrides the method again.
     */
    @Override
    public void notifyLoadMoreToLoading() {
    }
}
