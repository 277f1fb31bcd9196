/*
 * Receives the result of the order-detail request for OrderDetailActivity and writes it into that
 * activity's views. onError shows an error view whose retry button reloads through
 * RefreshClickListener, handle shows the no-data view, and onEvent shows a toast. onSuccess sets
 * the text fields, the drug list, the totals, and payment rows chosen by orderStatus. It then
 * rebuilds the action buttons from the btnDisplay flags, with listeners that call back into the
 * activity, and restyles the first two.
 */
package cn.pelrino.leyogo.home.component.orderdetail.activity;

import android.graphics.Typeface;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import app.utils.AppUtils;
import lib.ui.common.view.ClickUtils;
import app.image.loader.ImageLoader;
import app.image.loader.ImageLoaderBase;
import app.media.ToastUtils;
import app.order.model.OrderDetail;
import app.request.RequestListener;
import app.request.model.LoadRequest;

import cn.pelrino.leyogo.R;

import java.util.List;

public class OrderDetailBinder implements RequestListener {
    /**
     * RefreshClickListener also reaches the activity through this field to reload it.
     */
    public final OrderDetailActivity activity;

    public OrderDetailBinder(OrderDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onError(String errorTip) {
        // The retry listener holds this binder, so a tap re-runs the activity's refresh with a new
        // binder.
        activity.showErrorWithButton(new RefreshClickListener(this));
    }

    @Override
    public boolean handle(LoadRequest result) {
        activity.showNoData();
        return true;
    }

    @Override
    public void onEvent(String event, String value, String extra) {
        // Only value is shown; event and extra are ignored.
        ToastUtils.show(value, Toast.LENGTH_SHORT);
    }

    @Override
    public void onSuccess(String action, Object data, List files, String tip, String extra) {
        OrderDetail orderDetail = (OrderDetail) data;
        // A null detail closes the screen instead of leaving the fields blank.
        if (orderDetail == null) {
            activity.finish();
            return;
        }

        activity.orderStatusTv.setText(orderDetail.orderStatusDes);
        // The shared instance is cast to ImageLoader to load statusLogo into statusIv, with null
        // for the other two arguments.
        ImageLoaderBase imageLoader = ImageLoader.getInstance();
        ((ImageLoader) imageLoader).loadImage(orderDetail.statusLogo, null, activity.statusIv, null);

        activity.orderNumberTv.setText(activity.getString(R.string.order_detail_order_number, orderDetail.orderNo));
        activity.orderDateTv.setText(activity.getString(R.string.order_detail_order_time, orderDetail.orderTime));

        // A null or empty process description becomes "" so the view shows nothing; tapping it
        // still opens the logistics screen.
        activity.deliveryTv.setText(TextUtils.isEmpty(orderDetail.orderProcessStatusDes) ? "" : orderDetail.orderProcessStatusDes);
        activity.deliveryTv.setOnClickListener(v -> activity.openLogistics(orderDetail, v));

        activity.storeNameTv.setText(orderDetail.receiverStore);
        activity.drugListStoreNameTv.setText(orderDetail.storeTitle);
        activity.receiverTv.setText(activity.getString(R.string.order_detail_order_delivery_receiver, orderDetail.receiverName, orderDetail.receiverPhone));
        activity.addressTv.setText(orderDetail.receiverAddress);

        // With drugs present, the list, its tap handler and the piece count are set. Otherwise
        // only the list is hidden, and drugQuantityTv keeps whatever text it already had.
        if (AppUtils.isNotEmpty(orderDetail.wholesaleDrugVOS)) {
            activity.drugListLayout.setData(orderDetail.wholesaleDrugVOS);
            activity.drugListLayout.setOnClickListener(v -> activity.openDrugList(orderDetail, v));
            SpannableStringBuilder stringBuilder = SpannableStringBuilder.valueOf(activity.getString(R.string.drug_list_layout_quantity, orderDetail.totalPieces));
            // The color covers index 1 up to but not including length-1, so the first and last
            // characters keep the default color; for a 6-character string, indices 1 to 4 are
            // colored.
            stringBuilder.setSpan(new ForegroundColorSpan(activity.getResources().getColor(R.color._f78429)), 1, stringBuilder.length() - 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            activity.drugQuantityTv.setText(stringBuilder);
        }
        else
        {
            activity.drugListLayout.setVisibility(View.GONE);
        }

        SpannableStringBuilder stringBuilder = SpannableStringBuilder.valueOf(activity.getString(R.string.order_detail_total, activity.getString(R.string.symbol_of_RMB), orderDetail.totalMoney));
        // Color and bold both start at index 3 and run to the end, leaving the first three
        // characters plain; for a 10-character string, indices 3 to 9 are styled.
        stringBuilder.setSpan(new ForegroundColorSpan(activity.getResources().getColor(R.color._ed2442)), 3, stringBuilder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        stringBuilder.setSpan(new StyleSpan(Typeface.BOLD), 3, stringBuilder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        activity.totalTv.setText(stringBuilder);

        activity.deliveryFeeTv.setText(activity.getString(R.string.symbol_of_RMB_with_space, ClickUtils.formatPrice(orderDetail.deliverFee)));

        // An empty or null message shows "无" rather than a blank.
        activity.messageTv.setText(TextUtils.isEmpty(orderDetail.leaveMessage) ? "无" : orderDetail.leaveMessage);

        // orderStatus picks the payment rows. Status 0 shows "需支付" and status 1 or 2 shows "实付款",
        // both with thirdPartyPay; any other value hides both rows. In 0 to 2 the cash-back row
        // appears only when cashBackPay is non-empty, so status 2 with an empty cashBackPay shows
        // only "实付款".
        switch (orderDetail.orderStatus) {
            default:
                activity.deliveryUseLdRl.setVisibility(View.GONE);
                activity.realPayRl.setVisibility(View.GONE);
                break;
            case 0:
                if (TextUtils.isEmpty(orderDetail.cashBackPay)) {
                    activity.deliveryUseLdRl.setVisibility(View.GONE);
                } else {
                    activity.deliveryUseLdTv.setText(ClickUtils.formatPrice(orderDetail.cashBackPay));
                    activity.deliveryUseLdRl.setVisibility(View.VISIBLE);
                }
                activity.realPayRl.setVisibility(View.VISIBLE);
                activity.realPayTagTv.setText("需支付");
                activity.realPayTv.setText(activity.getString(R.string.symbol_of_RMB_with_space, ClickUtils.formatPrice(orderDetail.thirdPartyPay)));
                break;
            case 1:
            case 2:
                if (TextUtils.isEmpty(orderDetail.cashBackPay)) {
                    activity.deliveryUseLdRl.setVisibility(View.GONE);
                } else {
                    activity.deliveryUseLdTv.setText(ClickUtils.formatPrice(orderDetail.cashBackPay));
                    activity.deliveryUseLdRl.setVisibility(View.VISIBLE);
                }
                activity.realPayRl.setVisibility(View.VISIBLE);
                activity.realPayTagTv.setText("实付款");
                activity.realPayTv.setText(activity.getString(R.string.symbol_of_RMB_with_space, ClickUtils.formatPrice(orderDetail.thirdPartyPay)));
                break;
        }

        // Clearing first stops buttons from piling up, since onSuccess runs again on every refresh
        // from onResume.
        activity.buttonLayout.removeAllViews();
        // Buttons are added in a fixed order: buy again, cancel, pay, view delivery, delete,
        // confirm receipt. That order decides which ones get the two styles below; with only
        // cancel and pay set, cancel gets the outline and pay the filled style.
        if (orderDetail.btnDisplay.btn_BuyAgain) {
            Button button = activity.createButton(activity.getString(R.string.order_detail_buy_again));
            button.setOnClickListener(v -> activity.buyAgain(v));
            activity.buttonLayout.addView(button);
        }
        if (orderDetail.btnDisplay.btn_CancelOrder) {
            Button button = activity.createButton(activity.getString(R.string.order_detail_btn_cancel));
            button.setOnClickListener(v -> activity.confirmCancel(v));
            activity.buttonLayout.addView(button);
        }
        if (orderDetail.btnDisplay.btn_Payment) {
            Button button = activity.createButton(activity.getString(R.string.order_detail_btn_pay));
            button.setOnClickListener(v -> activity.payOrder(orderDetail, v));
            activity.buttonLayout.addView(button);
        }
        if (orderDetail.btnDisplay.btn_ViewDelivery) {
            Button button = activity.createButton(activity.getString(R.string.order_detail_btn_check_delivery));
            button.setOnClickListener(v -> activity.openDeliveryTracking(orderDetail, v));
            activity.buttonLayout.addView(button);
        }
        if (orderDetail.btnDisplay.btn_DeleteOrder) {
            Button button = activity.createButton(activity.getString(R.string.order_detail_delete_order));
            button.setOnClickListener(v -> activity.confirmDelete(v));
            activity.buttonLayout.addView(button);
        }
        if (orderDetail.btnDisplay.btn_ConfirmReceipt) {
            Button button = activity.createButton(activity.getString(R.string.order_detail_btn_receipt));
            button.setOnClickListener(v -> activity.confirmReceipt(v));
            activity.buttonLayout.addView(button);
        }

        // The first button gets the outline style and the second the filled style with white text.
        // A style is skipped when its button is not present. Any buttons after the second keep
        // the default look.
        Button firBtn = (Button) activity.buttonLayout.getChildAt(0);
        if (firBtn != null) {
            firBtn.setTextColor(activity.getResources().getColor(R.color._f78429));
            firBtn.setBackground(activity.getResources().getDrawable(R.drawable.img_normal_button_short_stoke));
        }
        Button secBtn = (Button) activity.buttonLayout.getChildAt(1);
        if (secBtn != null) {
            secBtn.setTextColor(activity.getResources().getColor(R.color.white));
            secBtn.setBackground(activity.getResources().getDrawable(R.drawable.img_normal_botton_short));
        }
    }
}
