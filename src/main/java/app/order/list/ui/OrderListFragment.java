/*
 * Base fragment for the order tabs. Subclasses supply only getTabIndex. When the view is created,
 * it inflates the shared layout, wires an OrderListAdapter into the paging list and sets the page
 * size to 10. It also sets the empty view, margins and no-more text, attaches the page and
 * item-click listeners, then starts loading. pageLayout and orderAdapter are public, because
 * OrderPageListener, OrderListCallback and OrderItemClickListener read them directly.
 */
package app.order.list.ui;

import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import app.base.BaseFragment;
import app.order.list.OrderListAdapter;

import lib.ui.common.view.ClickUtils;
import app.base.BaseActivity;

import cn.pelrino.leyogo.R;
import cn.pelrino.leyogo.base.common.BaseTitPageListLayout;

/**
 * 订单列表Fragment - 父类
 */
public abstract class OrderListFragment extends BaseFragment {

    public BaseTitPageListLayout pageLayout;
    public OrderListAdapter orderAdapter;

    public abstract int getTabIndex();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.home_order_base_fragment, null);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // pageLayout must be assigned first, because every later step and every listener uses it.
        pageLayout = view.findViewById(R.id.order_base_page_list_layout);

        getTabIndex();
        orderAdapter = new OrderListAdapter(getHostContext(this));

        // This size of 10 is used by OrderPageListener for page numbers and by OrderListCallback
        // to detect a full page.
        pageLayout.setPageSize(10);
        pageLayout.setAdapter(orderAdapter);
        pageLayout.setEmptyView(R.drawable.img_empty_icon, "暂无数据");
        pageLayout.getLinearLayout().setGravity(Gravity.CENTER_HORIZONTAL);
        RelativeLayout.LayoutParams lp2 = (RelativeLayout.LayoutParams) pageLayout.getLinearLayout().getLayoutParams();
        // Adds a 60dp top margin to the list's inner layout.
        lp2.topMargin = ClickUtils.dpToPx(getHostContext(this), 60.0F);
        pageLayout.getLinearLayout().setLayoutParams(lp2);
        pageLayout.setNoMoreText("没有更多了");
        pageLayout.getListView().setSelector(getHostContext(this).getResources().getDrawable(R.color._00ffffff));

        // Both listeners are attached before startLoad, so they are in place when loading begins.
        pageLayout.setOnPageListener(new OrderPageListener(this));
        pageLayout.setOnItemClickListener(new OrderItemClickListener(this));
        pageLayout.startLoad();
    }

    // 供同包的监听器取得宿主 Activity
    public static BaseActivity getHostContext(OrderListFragment fragment) {
        // The listeners use this as their Context, and it casts the fragment's activity field to
        // BaseActivity.
        return (BaseActivity) fragment.activity;
    }

    @Override
    public void loadData() {

    }

}
