/*
 * Shows one order's details and the actions allowed on it. onCreate reads the order id from the
 * intent, stores every view in a public field and wires the back arrow. onResume calls refresh,
 * which shows the loading state and requests the detail with an OrderDetailBinder. That binder
 * fills the fields and builds action buttons whose listeners call back into this activity's public
 * methods. The delete, receipt and cancel actions ask for confirmation in a dialog and then send a
 * request with a callback that holds this activity; finish posts an event first when
 * reportOnFinish is set.
 */
package cn.pelrino.leyogo.home.component.orderdetail.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.base.BaseActivity;
import app.event.EventBusHelper;
import app.base.event.data.EventData;
import app.base.ui.MessageDialog;
import app.utils.AppUtils;
import app.order.list.api.OrderApi;
import app.order.detail.api.OrderDetailApi;
import app.order.detail.callback.OrderDetailFinishCallback;
import app.order.detail.callback.OrderDetailReloadCallback;
import app.order.detail.callback.OrderDetailRefreshCallback;
import app.order.dialog.SwitchStoreCallback;
import app.order.model.OrderDetail;
import app.pay.enums.ProductType;

import cn.pelrino.leyogo.R;
import cn.pelrino.leyogo.base.common.YSBNavigationBar;
import cn.pelrino.leyogo.home.component.orderdetail.widget.OrderDetailDrugListLayout;

import com.welvilio.agent.android.engine.external.ActivityInfo;

/**
 * Its public view fields are written by OrderDetailBinder on every successful load, so they must
 * be assigned in onCreate before onResume sends the first request.
 */
public class OrderDetailActivity extends BaseActivity {
    /**
     * Set from "EXTRA_ORDER_ID" and used by refresh, payOrder, buyAgain and the three confirm
     * dialogs.
     */
    public int orderId;
    public TextView orderStatusTv;
    public TextView orderNumberTv;
    public TextView orderDateTv;
    public TextView deliveryTv;
    public TextView storeNameTv;
    public TextView addressTv;
    public TextView receiverTv;
    public TextView drugQuantityTv;
    public TextView totalTv;
    public TextView deliveryFeeTv;
    public TextView messageTv;
    public LinearLayout buttonLayout;
    public ImageView statusIv;
    public OrderDetailDrugListLayout drugListLayout;
    public TextView drugListStoreNameTv;
    public RelativeLayout deliveryUseLdRl;
    public TextView deliveryUseLdTv;
    public RelativeLayout realPayRl;
    public TextView realPayTv;
    public TextView realPayTagTv;
    // 关闭时是否发送事件
    public boolean reportOnFinish = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        ActivityInfo.startTraceActivity(OrderDetailActivity.class.getName());
        super.onCreate(savedInstanceState);
        setContentView(R.layout.order_detail_activity);

        // A missing intent calls finish, and so does an id of 0, which is also the default when
        // the extra is absent; an intent carrying EXTRA_ORDER_ID 42 stores 42 in orderId.
        if (getIntent() == null || getIntent().getIntExtra("EXTRA_ORDER_ID", 0) == 0) {
            finish();
        } else {
            orderId = getIntent().getIntExtra("EXTRA_ORDER_ID", 0);
            getIntent().getIntExtra("CurrentTabIndex", 0);
        }

        // These lookups fill the fields the binder writes into; deliveryDescTv and navBar stay
        // local and are not kept.
        orderStatusTv = findViewById(R.id.order_detail_status_tv);
        orderNumberTv = findViewById(R.id.order_detail_order_number_tv);
        orderDateTv = findViewById(R.id.order_detail_order_date_tv);
        deliveryTv = findViewById(R.id.order_detail_delivery_tv);
        storeNameTv = findViewById(R.id.order_detail_store_name_tv);
        drugListStoreNameTv = findViewById(R.id.order_detail_drug_list_store_name_tv);
        addressTv = findViewById(R.id.order_detail_address_tv);
        receiverTv = findViewById(R.id.order_detail_receiver_tv);
        TextView deliveryDescTv = findViewById(R.id.order_detail_delivery_desc_tv);
        drugQuantityTv = findViewById(R.id.order_detail_drug_quantity_tv);
        totalTv = findViewById(R.id.order_detail_total_tv);
        deliveryFeeTv = findViewById(R.id.order_detail_delivery_fee_tv);
        messageTv = findViewById(R.id.order_detail_message_tv);
        drugListLayout = findViewById(R.id.order_detail_drug_list);
        YSBNavigationBar navBar = findViewById(R.id.order_detail_nav);

        buttonLayout = findViewById(R.id.order_detail_btn_layout_ll);
        statusIv = findViewById(R.id.order_detail_status_iv);
        deliveryUseLdRl = findViewById(R.id.order_detail_delivery_use_ld_rl);
        deliveryUseLdTv = findViewById(R.id.order_detail_delivery_use_ld_tv);
        realPayRl = findViewById(R.id.order_detail_delivery_real_pay_rl);
        realPayTagTv = findViewById(R.id.order_detail_delivery_read_pay_tag_tv);
        realPayTv = findViewById(R.id.order_detail_delivery_read_pay_tv);

        navBar.setTitle(getString(R.string.order_detail_title));
        // The back arrow goes through the overridden finish below, so the reportOnFinish event is
        // also posted on this path.
        navBar.setLeftListener(view -> finish());

        ActivityInfo.endTraceActivity(OrderDetailActivity.class.getName());
    }

    @Override
    public void onResume() {
        ActivityInfo.resumeActivity(OrderDetailActivity.class.getName());
        super.onResume();
        // Loading here rather than in onCreate reloads the order every time the screen returns to
        // the front, such as after coming back from payment or from the drug list.
        refresh();
        ActivityInfo.endResumeTrace(OrderDetailActivity.class.getName());
    }

    /**
     * Shows the loading state and then requests the order for orderId; OrderDetailBinder swaps it
     * for the content, an error view with a retry button, or the no-data view.
     */
    public final void refresh() {
        showLoading();
        OrderDetailApi.getOrderDetail(orderId, new OrderDetailBinder(this));
    }

    /**重新加载订单数据*/
    public static void loadOrder(OrderDetailActivity activity) {
        // RefreshClickListener calls this static entry so that the retry button re-runs refresh on
        // the binder's activity.
        activity.refresh();
    }

    /**查看物流*/
    public void openDeliveryTracking(final OrderDetail orderDetail, View v) {
        // Uses the id inside the loaded detail, not the orderId field; the binder wires this to
        // the delivery button.
        AppUtils.openDeliveryInfo(this, orderDetail.orderId);
    }

    /**打开商品清单*/
    public void openDrugList(final OrderDetail orderDetail, View v) {
        Intent intent = new Intent(this, OrderDrugListActivity.class);
        // The whole OrderDetail travels as a serializable extra, and OrderDrugListActivity reads
        // its wholesaleDrugVOS list.
        intent.putExtra("EXTRA_DRUG_LIST", orderDetail);
        startActivity(intent);
    }

    /**立即付款*/
    public void payOrder(final OrderDetail orderDetail, View v) {
        // Pays for orderId using the detail's thirdPartyPay amount under the LEYOGO product type,
        // passing null as the third argument.
        AppUtils.pay(this, orderId, null, orderDetail.thirdPartyPay, ProductType.LEYOGO);
    }

    /**再次购买*/
    public void buyAgain(View v) {
        int id = orderId;
        // The progress dialog is shown before the request, which gets a SwitchStoreCallback built
        // on this activity.
        showProgressDialog();
        OrderApi.buyAgain(id, new SwitchStoreCallback(this));
    }

    /**确认删除*/
    public void confirmDelete(View v) {
        // Back only dismisses the dialog; confirm dismisses it and then sends the request with an
        // OrderDetailFinishCallback on this activity, so nothing is sent unless the user confirms.
        final MessageDialog floatDialog = new MessageDialog(this);
        floatDialog.setTitleVisible(false);
        floatDialog.setMessage(getString(R.string.text_confirm_delete_the_order));
        floatDialog.addButton(getString(R.string.text_back), 0, v1 -> floatDialog.dismiss());
        floatDialog.addButton(getString(R.string.text_confirm), 2, v1 -> {
            floatDialog.dismiss();
            OrderApi.getOrderStatus(orderId, new OrderDetailFinishCallback(OrderDetailActivity.this));
        });
        floatDialog.show();
    }

    /**确认收货*/
    public void confirmReceipt(View v) {
        // The same confirm-then-send flow as confirmDelete, using the receipt message and an
        // OrderDetailReloadCallback.
        final MessageDialog floatDialog = new MessageDialog(this);
        floatDialog.setTitleVisible(false);
        floatDialog.setMessage(getString(R.string.order_detail_receipt_dialog));
        floatDialog.addButton(getString(R.string.text_back), 0, v1 -> floatDialog.dismiss());
        floatDialog.addButton(getString(R.string.text_confirm), 2, v1 -> {
            floatDialog.dismiss();
          OrderApi.getOrderFlow(orderId, new OrderDetailReloadCallback(OrderDetailActivity.this));
        });
        floatDialog.show();
    }

    /**确认取消*/
    public void confirmCancel(View v) {
        // The same confirm-then-send flow as confirmDelete, using the cancel message and an
        // OrderDetailRefreshCallback.
        final MessageDialog floatDialog = new MessageDialog(this);
        floatDialog.setTitleVisible(false);
        floatDialog.setMessage(getString(R.string.text_confirm_cancel_the_order));
        floatDialog.addButton(getString(R.string.text_back), 0, v1 -> floatDialog.dismiss());
        floatDialog.addButton(getString(R.string.text_confirm), 2, v1 -> {
            floatDialog.dismiss();
            OrderApi.getOrderExtra(orderId, new OrderDetailRefreshCallback(OrderDetailActivity.this));
        });

        floatDialog.show();
    }

    public void openLogistics(final OrderDetail orderDetail, View v) {
        // Has the same effect as openDeliveryTracking; the binder attaches this one to the
        // delivery status text.
        AppUtils.openDeliveryInfo(this, orderDetail.orderId);
    }

    /**
     * Builds a wrap-content button with centered 14sp text and no listener or colors; the binder
     * adds the click handler and restyles the first two buttons in the row.
     */
    public final Button createButton(String text) {
        Button button = new Button(this);
        button.setGravity(Gravity.CENTER);
        button.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,LinearLayout.LayoutParams.WRAP_CONTENT));
        button.setText(text);
        button.setTextSize(14f);
        return button;
    }

    @Override
    public void finish() {
        ActivityInfo.finishActivity(OrderDetailActivity.class.getName());
        // When reportOnFinish is true, wraps an empty EventData with code 1 and posts it before
        // super.finish. Because of that order it goes out on every close path, including the back
        // arrow and the binder's null-detail case.
        if (reportOnFinish) {
            EventBusHelper.post(EventBusHelper.wrap(1, new EventData()));
        }
        super.finish();
    }
}
