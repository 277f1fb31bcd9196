/*
 * Opens order details from a tapped row in MyLedouActivity's list when the entry's opType is 2, 3
 * or 5. Other types do nothing. MethodInfo enter and end calls bracket the whole click.
 */
package app.order.listener;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import app.order.list.model.LeBeanInfo;

import cn.pelrino.leyogo.home.component.myorder.activity.MyLedouActivity;
import cn.pelrino.leyogo.home.component.orderdetail.activity.OrderDetailActivity;

import com.welvilio.agent.android.engine.external.Instrumented;
import com.welvilio.agent.android.engine.external.MethodInfo;

@Instrumented
public class MyLedouItemClickListener implements AdapterView.OnItemClickListener {
    public final MyLedouActivity activity;

    public MyLedouItemClickListener(MyLedouActivity activity){
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        MethodInfo.onItemClickEnter(view,i,MyLedouActivity.class);
        LeBeanInfo.LeBeanConsumption consumption = activity.adapter.getItem(i);
        if ((consumption.opType == 2)
                || (consumption.opType == 3)
                || (consumption.opType == 5)){
            //跳转至订单详情
            Intent intent = new Intent(activity, OrderDetailActivity.class);
            // The orderId goes under the "EXTRA_ORDER_ID" extra for OrderDetailActivity. For
            // example, opType 3 opens the detail screen, while opType 1 falls through to the end
            // call.
            intent.putExtra("EXTRA_ORDER_ID", consumption.orderId);
            activity.startActivity(intent);
        }
        MethodInfo.onItemClickEnd();
    }
}
