/*
 * Recomputes the order's price summary whenever the observed data set changes. It adds up each
 * provider's price and delivery fee and the beans each provider uses. It then shows the total and
 * the beans spent, stores the payable amount in the order and shows it in the summary text.
 */
package app.order.confirm.listener;

import android.database.DataSetObserver;
import android.text.Html;
import android.view.View;

import app.order.confirm.model2.ConfirmOrderData;

import app.utils.AppUtils;
import common.text.StringUtils;
import lib.ui.common.view.ClickUtils;

import cn.pelrino.leyogo.R;
import cn.pelrino.leyogo.home.component.confirmorder.activity.ConfirmOrderActivity;

import java.math.BigDecimal;

public class PriceSummaryObserver extends DataSetObserver {
    public final ConfirmOrderActivity activity;

    public PriceSummaryObserver(ConfirmOrderActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onChanged() {
        super.onChanged();
        double totalConfirm = 0;
        double spendCofirm = 0;
        // Without order data or providers nothing is recomputed, and the views keep their last
        // values.
        if(activity.orderInfo == null){
            return;
        }
        if(!AppUtils.isNotEmpty(activity.orderInfo.providers)){
            return;
        }
        ConfirmOrderData.ProviderInfo pi = null;
        // For example, one provider with price 100 and fee 10 and another with price 50, fee 0 and
        // beans "20" give a total of 160 and beans spent of 20.
        for(int i=0;i<activity.orderInfo.providers.size();i++){
             pi = activity.orderInfo.providers.get(i);
            // Each provider's bean count must be a numeric string or empty; an empty count adds nothing.
            totalConfirm += AppUtils.sum(pi.providerTotalPrice,
                    pi.providerDeliverFee);
            //乐豆
            if (ClickUtils.isNotEmpty(pi.useLeyoBeansNumber)) {
                spendCofirm += new BigDecimal(pi.useLeyoBeansNumber)
                        .doubleValue();
            }
        }

        activity.totalMoneyView.setText(activity.getString(R.string.symbol_of_RMB)
                + ClickUtils.formatPrice(totalConfirm));

        //总乐豆
        if(new BigDecimal(spendCofirm).equals(BigDecimal.ZERO)){
            activity.spendLeLayout.setVisibility(View.GONE);
        }else {
            activity.spendLeLayout.setVisibility(View.VISIBLE);
            activity.spendLeView.setText(StringUtils.newBuilder("-").append(ClickUtils.formatPrice(spendCofirm)).toString());
        }


        // The payable amount is the total minus the beans, 160 - 20 = 140 in the example,
        // formatted and written back into the order so later readers see it.
        activity.orderInfo.totalPrice = ClickUtils.formatPrice((new BigDecimal(totalConfirm)).subtract
                (new BigDecimal(spendCofirm)).doubleValue());

        //需支付
        activity.summaryView.setText(Html.fromHtml(StringUtils.newBuilder("需支付：<font color='#ed2442'>")
        .append(activity.getString(R.string.symbol_of_RMB)).append(activity.orderInfo.totalPrice).append("</font>").toString()));
    }
}
