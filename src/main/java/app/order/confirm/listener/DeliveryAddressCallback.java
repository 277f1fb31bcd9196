/*
 * Fills the delivery-address page from the address load request and handles its failures. A
 * successful non-null result writes the consignee, phone and address into the text views and shows
 * the content. An error or event hides the content and shows an error with a button that reloads
 * the address.
 */
package app.order.confirm.listener;

import android.view.View;

import app.order.confirm.model2.AddressInfo;

import app.request.RequestListener;
import app.request.model.LoadRequest;

import cn.pelrino.leyogo.home.component.confirmorder.activity.MyDeliveryAddressActivity;

import com.welvilio.agent.android.engine.external.MethodInfo;

import java.util.List;

public class DeliveryAddressCallback implements RequestListener {
    public final MyDeliveryAddressActivity activity;

    public DeliveryAddressCallback(MyDeliveryAddressActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(String url, Object data, List list, String totalMoney,
            String error) {
        AddressInfo info = (AddressInfo) data;
        // A null result leaves the views and the content visibility as they were.
        if (info != null) {
            activity.consigneeView.setText(info.consignee);
            activity.phoneView.setText(info.phone);
            activity.addressView.setText(info.address);
            activity.contentView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public boolean handle(LoadRequest request) {
        activity.showNoData();
        return true;
    }

    @Override
    public void onError(String url) {
        activity.showNoData();
        // INVISIBLE rather than GONE keeps the content's layout space while the error is shown.
        activity.contentView.setVisibility(View.INVISIBLE);
        activity.showErrorWithButton(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        MethodInfo.onClickEventEnter(v, MyDeliveryAddressActivity.class);
                        MyDeliveryAddressActivity.reload(activity);
                        MethodInfo.onClickEventEnd();
                    }
                }
        );
    }

    @Override
    public void onEvent(String url, String event, String message) {
        activity.showNoData();
        activity.contentView.setVisibility(View.INVISIBLE);
        activity.showErrorWithButton(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        MethodInfo.onClickEventEnter(v, MyDeliveryAddressActivity.class);
                        MyDeliveryAddressActivity.reload(activity);
                        MethodInfo.onClickEventEnd();
                    }
                }
        );
    }

}
