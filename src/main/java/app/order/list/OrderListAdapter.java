/*
 * Binds OrderBean items to order list rows and turns taps on each row's action buttons into order
 * operations. getView fills the holder's text views, then rebuilds the button strip from the
 * order's btnDisplay flags, wiring every button to actionHandler, which forwards to
 * dispatchAction. For confirm, cancel and delete, dispatchAction first asks in a MessageDialog,
 * then shows loading and fires an OrderApi call whose callback reports back through this adapter's
 * context. Payment and delivery viewing go straight to AppUtils, and buy-again shows loading and
 * calls OrderApi.buyAgain without a dialog.
 */
package app.order.list;

import app.base.BaseActivity;
import app.base.ui.MessageDialog;
import app.utils.AppUtils;
import app.order.action.OrderAction;
import app.order.dialog.SwitchStoreCallback;
import app.order.list.api.OrderApi;
import app.order.list.callback.OrderDataListener;
import app.order.list.model.OrderBean;
import app.pay.enums.ProductType;
import common.text.StringUtils;
import lib.ui.common.view.ClickUtils;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.pelrino.leyogo.R;

public class OrderListAdapter extends ArrayAdapter<OrderBean> {
    /**
     * Shared by every button built in getView; the forward to dispatchAction swaps the arguments
     * into (action, bean) order.
     */
    public OrderDataListener actionHandler = new OrderDataListener() {
        @Override
        public void onActionProc(OrderBean bean, OrderAction action) {
            dispatchAction(action, bean);
        }
    };

    public OrderListAdapter(Context context) {
        super(context, R.layout.order_list_adapter_item);
    }

    @Override
    public View getView(int pos, View convertView, ViewGroup parent) {
        OrderViewHolder holder = null;
        // Rows are inflated only when no recycled view arrives, and the holder in the tag saves
        // repeated lookups. Every field below must still be rewritten, because a reused row still
        // shows the previous order.
        if (null == convertView) {
            convertView = LayoutInflater.from(getContext())
                    .inflate(R.layout.order_list_adapter_item, null);
            holder = new OrderViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (OrderViewHolder) convertView.getTag();
        }

        holder.orderTimeView.setText(getItem(pos).orderTime);
        holder.statusView.setText(getItem(pos).orderStatusDes);
        holder.descView.setText(getItem(pos).summaryInfo);
        // Html.fromHtml turns the font tag into colored text; for totalNum 3 the markup reads
        // 共<font color='#f78429'>3件</font>药品.
        holder.totalDrugsView.setText(Html
                .fromHtml(StringUtils.newBuilder("共<font color='#f78429'>")
                        .append(getItem(pos).totalNum)
                        .append("件</font>药品").toString()));
        // The total is the RMB symbol resource followed by ClickUtils.formatPrice(totalMoney), all
        // inside one colored font tag.
        holder.totalMoneyView.setText(Html.fromHtml(StringUtils
                .newBuilder("合计：<font color='#ed2442'>")
                .append(getContext().getResources().getString(R.string.symbol_of_RMB))
                .append(ClickUtils.formatPrice(getItem(pos).totalMoney))
                .append("</font>").toString()));
        holder.providerView.setText(getItem(pos).deliveryProvider);

        // The process status line is shown only when processStatusDes is non-empty; otherwise it
        // is cleared and set GONE, so a recycled row neither keeps an older order's text nor takes
        // up space.
        if (ClickUtils.isNotEmpty(getItem(pos).processStatusDes)) {
            holder.statusDescView.setText(getItem(pos).processStatusDes);
            holder.statusDescView.setVisibility(View.VISIBLE);
        } else {
            holder.statusDescView.setText("");
            holder.statusDescView.setVisibility(View.GONE);
        }

        // Buttons are recreated on every bind, so the old ones are removed first; otherwise a
        // recycled row would keep adding buttons from each order it showed.
        holder.buttonsLayout.removeAllViews();
        Context context = getContext();
        LinearLayout buttonsLayout = holder.buttonsLayout;
        OrderBean order = getItem(pos);
        OrderDataListener handler = actionHandler;
        OrderBean.OrderButtons btnDisplay = order.btnDisplay;
        // With no btnDisplay the row has no buttons. Otherwise one button is appended per true
        // flag, in the fixed order buy again, view delivery, confirm receipt, cancel, delete, pay.
        if (btnDisplay != null) {
            if (btnDisplay.btn_BuyAgain) {
                buttonsLayout.addView(AppUtils.createActionButton(context, "再次购买",
                        OrderAction.TO_BUY_AGAIN, order, handler));
            }
            if (order.btnDisplay.btn_ViewDelivery) {
                buttonsLayout.addView(AppUtils.createActionButton(context, "查看配送",
                        OrderAction.TO_CHECK_DELIVERY, order, handler));
            }
            if (order.btnDisplay.btn_ConfirmReceipt) {
                buttonsLayout.addView(AppUtils.createActionButton(context, "确认收货",
                        OrderAction.TO_CONFIRM, order, handler));
            }
            if (order.btnDisplay.btn_CancelOrder) {
                buttonsLayout.addView(AppUtils.createActionButton(context, "取消订单",
                        OrderAction.TO_CANCEL, order, handler));
            }
            if (order.btnDisplay.btn_DeleteOrder) {
                buttonsLayout.addView(AppUtils.createActionButton(context, "删除订单",
                        OrderAction.TO_DELETE, order, handler));
            }
            if (order.btnDisplay.btn_Payment) {
                buttonsLayout.addView(AppUtils.createActionButton(context, "付款",
                        OrderAction.TO_PAY, order, handler));
            }
        }
        // Each button is sized to 75x32dp, and all but the last get a 10dp right margin so spacing
        // falls only between buttons. With three buttons, indexes 0 and 1 get the margin and index
        // 2 does not.
        for (int i = 0; i < holder.buttonsLayout.getChildCount(); i++) {
            View child = holder.buttonsLayout.getChildAt(i);
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) child.getLayoutParams();
            if (i < holder.buttonsLayout.getChildCount() - 1) {
                params.setMargins(0, 0, ClickUtils.dpToPx(getContext(), 10), 0);
            }
            params.width = ClickUtils.dpToPx(getContext(), 75);
            params.height = ClickUtils.dpToPx(getContext(), 32);
            child.setLayoutParams(params);
        }

        return convertView;
    }

    /**
     * Caches a row's views so they are looked up once per inflated row.
     */
    public static class OrderViewHolder {
        public TextView orderTimeView;
        public TextView statusView;
        public TextView descView;
        public TextView totalDrugsView;
        public TextView totalMoneyView;
        public TextView statusDescView;
        public TextView providerView;
        public LinearLayout buttonsLayout;

        public OrderViewHolder(View view) {
            orderTimeView = (TextView) view.findViewById(R.id.tv_order_list_item_order_time);
            statusView = (TextView) view.findViewById(R.id.tv_order_list_item_status);
            descView = (TextView) view.findViewById(R.id.tv_order_list_item_desc);
            totalDrugsView = (TextView) view.findViewById(R.id.tv_order_list_item_total_drugs);
            totalMoneyView = (TextView) view.findViewById(R.id.tv_order_list_item_total_money);
            providerView = (TextView) view.findViewById(R.id.tv_order_list_item_provider);
            buttonsLayout = (LinearLayout) view.findViewById(R.id.ll_order_list_item_buttons);
            statusDescView = view.findViewById(R.id.tv_order_list_item_status_desc);
        }
    }

    /**
     * Runs when a button is tapped for the given order. Each cast of getContext() to BaseActivity
     * requires the adapter to be built with a BaseActivity context.
     */
    public final void dispatchAction(OrderAction action, OrderBean order) {
        switch (action) {
            // Payment goes through AppUtils.pay with the order id, null as the third argument, the
            // order's thirdPartyPay and ProductType.LEYOGO.
            case TO_PAY:
                AppUtils.pay(getContext(), order.orderId, null,
                        order.thirdPartyPay, ProductType.LEYOGO);
                break;
            case TO_CONFIRM:
                // The back button only dismisses this dialog, while confirm also shows loading and
                // calls OrderApi.getOrderFlow. Inside the lambda, this is the adapter, which
                // ReceiptRequestCallback uses to reach the activity.
                MessageDialog confirmDialog = new MessageDialog(getContext());
                confirmDialog.setTitleVisible(false);
                confirmDialog.setMessage(getContext()
                        .getString(R.string.order_detail_receipt_dialog));
                confirmDialog.addButton(getContext().getString(R.string.text_back),
                        0, view -> confirmDialog.dismiss());
                confirmDialog.addButton(getContext().getString(R.string.text_confirm),
                        2, view -> {
                            confirmDialog.dismiss();
                            ((BaseActivity) getContext()).showLoadingWithBackground();
                            OrderApi.getOrderFlow(order.orderId, new ReceiptRequestCallback(this));
                        });
                confirmDialog.show();
                break;
            // Same dialog pattern as confirm, but through OrderApi.getOrderExtra;
            // CancelOrderCallback also gets the order so it can check cashBackPay on success.
            case TO_CANCEL:
                MessageDialog cancelDialog = new MessageDialog(getContext());
                cancelDialog.setTitleVisible(false);
                cancelDialog.setMessage(getContext()
                        .getString(R.string.text_confirm_cancel_the_order));
                cancelDialog.addButton(getContext().getString(R.string.text_back),
                        0, view -> cancelDialog.dismiss());
                cancelDialog.addButton(getContext().getString(R.string.text_confirm),
                        2, view -> {
                            cancelDialog.dismiss();
                            ((BaseActivity) getContext()).showLoadingWithBackground();
                            OrderApi.getOrderExtra(order.orderId,
                                    new CancelOrderCallback(this, order));
                        });
                cancelDialog.show();
                break;
            // Same dialog pattern, calling OrderApi.getOrderStatus with a DeleteOrderCallback.
            case TO_DELETE:
                MessageDialog deleteDialog = new MessageDialog(getContext());
                deleteDialog.setTitleVisible(false);
                deleteDialog.setMessage(getContext()
                        .getString(R.string.text_confirm_delete_the_order));
                deleteDialog.addButton(getContext().getString(R.string.text_back),
                        0, view -> deleteDialog.dismiss());
                deleteDialog.addButton(getContext().getString(R.string.text_confirm),
                        2, view -> {
                            deleteDialog.dismiss();
                            ((BaseActivity) getContext()).showLoadingWithBackground();
                            OrderApi.getOrderStatus(order.orderId, new DeleteOrderCallback(this));
                        });
                deleteDialog.show();
                break;
            case TO_CHECK_DELIVERY:
                AppUtils.openDeliveryInfo(getContext(), order.orderId);
                break;
            // No confirmation here: it shows loading and calls OrderApi.buyAgain with a
            // SwitchStoreCallback built on the same context.
            case TO_BUY_AGAIN:
                Context buyAgainOrderContext = getContext();
                int orderId = order.orderId;
                ((BaseActivity) buyAgainOrderContext).showLoadingWithBackground();
                OrderApi.buyAgain(orderId, new SwitchStoreCallback(buyAgainOrderContext));
                break;
        }
    }
}
