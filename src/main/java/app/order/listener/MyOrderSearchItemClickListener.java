/*
 * Handles taps on order search results. The tapped OrderBean's orderId is sent to
 * OrderDetailActivity under "EXTRA_ORDER_ID", then the keyboard is hidden if a view still has
 * focus. MethodInfo enter and end calls bracket the whole handler.
 */
package app.order.listener;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;

import app.order.list.model.OrderBean;

import cn.pelrino.leyogo.home.component.myorder.activity.MyOrderSearchResultActivity;
import cn.pelrino.leyogo.home.component.orderdetail.activity.OrderDetailActivity;

import com.welvilio.agent.android.engine.external.Instrumented;
import com.welvilio.agent.android.engine.external.MethodInfo;

@Instrumented
public class MyOrderSearchItemClickListener  implements AdapterView.OnItemClickListener {
    public final MyOrderSearchResultActivity activity;
    public MyOrderSearchItemClickListener(MyOrderSearchResultActivity activity){
        this.activity = activity;
    }
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        MethodInfo.onItemClickEnter(view,position,MyOrderSearchResultActivity.class);
        // The adapter item is cast to OrderBean, so any other item type at this position throws
        // ClassCastException.
        OrderBean orderBean = (OrderBean) activity.adapter.getItem(position);
        Intent intent = new Intent(this.activity, OrderDetailActivity.class);
        intent.putExtra("EXTRA_ORDER_ID", orderBean.orderId);
        this.activity.startActivity(intent);
        // This check means getWindowToken is never called on a null focus.
        if (this.activity.getCurrentFocus() != null) {
            ((InputMethodManager) this.activity.getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(this.activity.getCurrentFocus().getWindowToken(), 0);
        }
        MethodInfo.onItemClickEnd();
    }
}
