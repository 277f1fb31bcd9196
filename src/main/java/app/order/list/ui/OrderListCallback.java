/*
 * Receives the reply to one order-page request. On success it appends the rows to the shared
 * adapter and ends the load. On an event or an error it ends the load without rows, then shows a
 * toast or the footer.
 */
package app.order.list.ui;

import app.order.list.model.OrderBean;

import app.request.RequestListener;
import app.request.model.LoadRequest;

import java.util.List;

public class OrderListCallback implements RequestListener {

	public final OrderListFragment fragment;

	public OrderListCallback(OrderListFragment fragment){
		this.fragment=fragment;
	}

	@Override
	public void onSuccess(String url, Object entity, List rows, String message, String raw) {
		OrderBean orderBeanList=(OrderBean) entity;
		fragment.orderAdapter.addAll(rows);
		// A full page means more may follow: with a size of 10, 10 rows pass true and 7 rows pass
		// false.
		fragment.pageLayout.finishLoad(rows.size() == fragment.pageLayout.getPageSize());
	}

	@Override
	public void onEvent(String code, String message, String raw) {
		fragment.pageLayout.finishLoad(false);
		fragment.showToast(message);
	}

	@Override
	public void onError(String message) {
		fragment.pageLayout.finishLoad(false);
		fragment.pageLayout.setFooterVisibility(true);
	}

	@Override
	public boolean handle(LoadRequest loadRequest) {
		fragment.pageLayout.setFooterVisibility(true);
		// Returning true shows the footer and reports the request as handled.
		return true;
	}
}
