/*
 * Shows the user's delivery address when it is opened from the order confirmation page. onCreate
 * binds the views, wires the back arrow and hides the address block. It then calls reload, which
 * shows a loading state and hands the request to a DeliveryAddressCallback built around this
 * activity; that callback receives the result.
 */
package cn.pelrino.leyogo.home.component.confirmorder.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import app.base.BaseActivity;
import app.order.confirm.api.OrderApi;
import app.order.confirm.listener.DeliveryAddressCallback;
import app.utils.AppUtils;

import cn.pelrino.leyogo.R;
import cn.pelrino.leyogo.base.common.YSBNavigationBar;

import com.welvilio.agent.android.engine.external.ActivityInfo;

/**
 * 我的收货地址（确认订单页点击配送信息进入）
 */
public class MyDeliveryAddressActivity extends BaseActivity {
    // View
    public YSBNavigationBar navigationBar; // 标题栏
    public View contentView; // 地址信息布局
    public TextView consigneeView; // 收货人
    public TextView phoneView; // 联系电话
    public TextView addressView; // 收货地址

    @Override
    public void onCreate(Bundle savedInstanceState) {
        ActivityInfo.startTraceActivity(MyDeliveryAddressActivity.class.getName());
        super.onCreate(savedInstanceState);
        setContentView(R.layout.home_my_delivery_address_activity);

        navigationBar = findViewById(R.id.nav);
        contentView = findViewById(R.id.ll_delivery_address_content);
        consigneeView = findViewById(R.id.tv_delivery_address_consignee);
        phoneView = findViewById(R.id.tv_delivery_address_phone);
        addressView = findViewById(R.id.tv_delivery_address_address);

        navigationBar.setTitle(getString(R.string.delivery_address_title));
        navigationBar.setLeftListener(view -> {
            finish();
            AppUtils.applyTransition(this, 3);
        });

        // 地址返回前不显示内容
        contentView.setVisibility(View.INVISIBLE);
        reload(this);
        ActivityInfo.endTraceActivity(MyDeliveryAddressActivity.class.getName());
    }

    /**
     * 请求收货地址
     */
    public static void reload(MyDeliveryAddressActivity activity) {
        // The method is static and takes the activity as an argument, so any instance can be
        // reloaded. Loading is shown before the request starts, and nothing in this method clears
        // it.
        activity.showLoading();
        OrderApi.getAddressInfo(new DeliveryAddressCallback(activity));
    }
}
