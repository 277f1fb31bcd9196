/*
 * Shows the store name, the receiver with phone, and the receiver address on the order
 * confirmation page, and opens the delivery info screen when tapped. Each constructor inflates the
 * layout into this view and looks up the text views, so setInfo and showDeliveryInfo work only
 * after construction. setInfo reads the fields of a store info object and passes them to
 * showDeliveryInfo. showDeliveryInfo fills each text view, writing an empty string where a value
 * is null or empty.
 */
package cn.pelrino.leyogo.home.component.confirmorder.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.order.confirm.model2.ConfirmOrderData;

import cn.pelrino.leyogo.R;

import com.welvilio.agent.android.engine.external.MethodInfo;

import app.utils.AppUtils;

/**
 * 订单确认页面的配送视图
 *
 */

public class DeliveryInfoView extends LinearLayout {

    public TextView storeNameView;
    public TextView receiverView;
    public TextView receiverAddressView;

    public DeliveryInfoView(Context context) {
        super(context);
        initView();
    }

    public DeliveryInfoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public DeliveryInfoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    /**
     * Inflating with this view as the root attaches the layout's children directly to this
     * LinearLayout, and inflate then returns this view. The click listener therefore covers the
     * whole block, and the findViewById lookups search this view's own tree.
     */
    public final void initView() {
        View view = LayoutInflater.from(getContext())
                .inflate(R.layout.home_confirmorder_deliveryinfo_view, this);
        storeNameView = (TextView) findViewById(R.id.confirmorder_storename);
        ImageView gspImageView = (ImageView) findViewById(R.id.img_gsp);
        receiverView = (TextView) findViewById(R.id.confirmorder_reciever);
        receiverAddressView = (TextView) findViewById(R.id.confirmorder_recieverAddress);
        view.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The enter and end calls bracket the navigation call, so both run on each click.
                MethodInfo.onClickEventEnter(v, DeliveryInfoView.class);
                AppUtils.openDeliveryInfo(getContext());
                MethodInfo.onClickEventEnd();
            }
        });
    }


    /**
     * The phone is shown only after a non-empty receiver, separated by one space: receiver R and
     * phone P show "R P". A null or empty phone becomes "", which leaves "R " with a trailing
     * space. An empty receiver clears that line even when a phone is given.
     */
    public final void showDeliveryInfo(String storeName,String receiver,String receiverAddress,String receiverPhone) {
        if (TextUtils.isEmpty(receiverPhone)) {
            receiverPhone = "";
        }
        if (!TextUtils.isEmpty(storeName)) {
            storeNameView.setText(storeName);
        } else {
            storeNameView.setText("");
        }

        if (!TextUtils.isEmpty(receiver)) {
            receiverView.setText(receiver + " " + receiverPhone);
        } else {
            receiverView.setText("");
        }
        if (!TextUtils.isEmpty(receiverAddress)) {
            receiverAddressView.setText(receiverAddress);
        } else {
            receiverAddressView.setText("");
        }
    }

    /**
     * storeInfo is dereferenced without a check, so a null argument throws NullPointerException.
     */
    public void setInfo(ConfirmOrderData.StoreInfo storeInfo) {
        String storeName = storeInfo.storeTitle; //商店名称
        String receiver = storeInfo.consignee; //收货人
        String receiverAddress = storeInfo.address; //收货地址
        int gspCertification = storeInfo.gspCertification;
        String receiverPhone = storeInfo.phone;

        showDeliveryInfo(storeName, receiver, receiverAddress,receiverPhone);
    }
}
