/*
 * Supplies the adapter library's load-more footer with one layout and the view ids it switches
 * between; the loading and failed states both use the same id.
 */
package app.pageload;

import cn.pelrino.leyogo.R;

import com.chad.library.adapter.base.loadmore.LoadMoreView;

public final class DefaultLoadMoreView extends LoadMoreView {
    @Override public int getLayoutId() {
        return R.layout.base_layout_load_more;
    }
    @Override public int getLoadingViewId() {
        return R.id.base_layout_load_more_loading;
    }
    @Override public int getLoadFailViewId() {
        return R.id.base_layout_load_more_loading;
    }
    @Override public int getLoadEndViewId() {
        return R.id.base_layout_load_end_view;
    }
}
