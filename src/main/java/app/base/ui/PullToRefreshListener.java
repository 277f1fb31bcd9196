/*
 * Single-method callback interface; onRefresh takes no arguments and returns nothing.
 */
package app.base.ui;

/**
 * 下拉刷新监听
 */
public interface PullToRefreshListener {

    void onRefresh();
}
