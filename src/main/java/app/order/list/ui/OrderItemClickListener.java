/*
 * Handles a tap on an order row by opening OrderDetailActivity. It reads the tapped row's orderId
 * from the fragment's adapter and passes both the id and the fragment's tab index as extras. The
 * enter and end calls around the body must stay paired.
 */
package app.order.list.ui;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import app.order.list.model.OrderBean;

import cn.pelrino.leyogo.home.component.orderdetail.activity.OrderDetailActivity;

import com.welvilio.agent.android.engine.external.Instrumented;
import com.welvilio.agent.android.engine.external.MethodInfo;

@Instrumented
public class OrderItemClickListener implements AdapterView.OnItemClickListener {

	public final OrderListFragment fragment;

	public OrderItemClickListener(OrderListFragment fragment){
		this.fragment=fragment;
	}

	@Override
	public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
		MethodInfo.onItemClickEnter(view, position, OrderListFragment.class);
		Context context = OrderListFragment.getHostContext(fragment);
		// position is used directly as the adapter index, and the cast assumes the adapter holds
		// only OrderBean rows.
		int orderId = ((OrderBean) fragment.orderAdapter.getItem(position)).orderId;
		int tabIndex = fragment.getTabIndex();
		Intent intent = new Intent(context, OrderDetailActivity.class);
		intent.putExtra("EXTRA_ORDER_ID", orderId);
		// The tab index goes along with the order id, so the detail screen knows which list tab
		// opened it.
		intent.putExtra("CurrentTabIndex",tabIndex);
		context.startActivity(intent);
		MethodInfo.onItemClickEnd();
	}
}
