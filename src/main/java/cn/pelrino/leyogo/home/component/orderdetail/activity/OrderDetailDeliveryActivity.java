/*
 * Shows the delivery status of one order. It reads the order id, sets up a vertical RecyclerView
 * with a DeliveryStatusItemBinder adapter kept in a public field, and shows a progress dialog. It
 * then requests the delivery info with an OrderDetailDeliveryCallback that holds this activity.
 */
package cn.pelrino.leyogo.home.component.orderdetail.activity;

import android.os.Bundle;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.base.BaseActivity;
import app.order.detail.adapter.DeliveryStatusItemBinder;
import app.order.detail.api.OrderDetailApi;
import app.order.detail.callback.OrderDetailDeliveryCallback;

import cn.pelrino.leyogo.R;
import cn.pelrino.leyogo.base.common.YSBNavigationBar;

import com.welvilio.agent.android.engine.external.ActivityInfo;

public class OrderDetailDeliveryActivity extends BaseActivity {
    public int orderId;
    public DeliveryStatusItemBinder deliveryAdapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        ActivityInfo.startTraceActivity(OrderDetailDeliveryActivity.class.getName());
        super.onCreate(savedInstanceState);
        setContentView(R.layout.order_detail_delivery_activity);

        orderId = getIntent().getIntExtra("EXTRA_ORDER_ID", 0);
        // Any id of 0 or less calls finish; 0 is also the value when the extra is missing.
        if (orderId <= 0) {
            finish();
        }

        YSBNavigationBar navigationBar = findViewById(R.id.order_detail_delivery_nav);
        navigationBar.setTitle(getString(R.string.order_detail_delivery));

        RecyclerView recyclerView = findViewById(R.id.order_detail_delivery_rv);
        recyclerView.setLayoutManager(new LinearLayoutManager(this, RecyclerView.VERTICAL, false));
        // The adapter is created and attached before the request is sent.
        deliveryAdapter = new DeliveryStatusItemBinder(this, R.layout.order_detail_delivery_item_layout);
        recyclerView.setAdapter(deliveryAdapter);
        showProgressDialog();
        // The request is sent only from onCreate, so returning to this screen does not reload the
        // delivery info.
        OrderDetailApi.getDeliveryInfo(orderId, new OrderDetailDeliveryCallback(this));
        ActivityInfo.endTraceActivity(OrderDetailDeliveryActivity.class.getName());
    }
}
