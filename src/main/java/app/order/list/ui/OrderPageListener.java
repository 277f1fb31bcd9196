/*
 * Requests the next page of orders whenever the paging list asks for one. The page number is
 * worked out from the rows already in the adapter, and the fragment's tab index is sent as the
 * operation code.
 */
package app.order.list.ui;

import app.order.list.api.OrderApi;

import app.base2.pagelist.PageListLinearBase;

public class OrderPageListener implements PageListLinearBase.OnPageListener {

	public final OrderListFragment fragment;

	public OrderPageListener(OrderListFragment fragment){
		this.fragment=fragment;
	}

	@Override
    public void onNextPage() {
        // The footer is hidden while loading, and OrderListCallback shows it again on an error.
        fragment.pageLayout.setFooterVisibility(false);
        // 20 rows at size 10 give page 3, and 0 rows give page 1, assuming every earlier page came
        // back full.
        int nextPage = fragment.orderAdapter.getCount() / fragment.pageLayout.getPageSize() + 1;
        OrderApi.getOrderPage(fragment.getTabIndex(), nextPage, fragment.pageLayout.getPageSize(), new OrderListCallback(fragment));
    }
}
