/*
 * Handles a supplier's bean switch. When on, it stores how many beans that supplier's order uses;
 * when off, it stores '0.00'. It then refreshes the adapter so the rows are rebound from the data.
 */
package app.order.confirm.adapter;

import app.order.confirm.model2.ConfirmOrderData;
import app.utils.AppUtils;
import lib.ui.common.view.ClickUtils;

import com.suke.widget.SwitchButton;

public class  ProviderSwitchListener implements SwitchButton.OnCheckedChangeListener {
    public final ProviderAdapter adapter;
    public final ConfirmOrderData.ProviderInfo providerInfo;

    public ProviderSwitchListener(ProviderAdapter adapter, ConfirmOrderData.ProviderInfo providerInfo) {
        this.adapter = adapter;
        this.providerInfo = providerInfo;
    }

    @Override
    public void onCheckedChanged(SwitchButton view, boolean isChecked) {
        // 使用乐豆：抵扣不超过该供应商的应付金额（商品+运费）；刷新后由价格观察者重算需支付
        if (isChecked) {
            // The amount is capped by the supplier's goods price plus freight, as summed by
            // AppUtils.sum. With a sum of 35 and 50 beans, 35 is used; with 20 beans, 20 is used.
            // providerLeyoBeans must parse as a number.
            double providerTotal = AppUtils.sum(providerInfo.providerTotalPrice, providerInfo.providerDeliverFee);
            double beans = Double.valueOf(providerInfo.providerLeyoBeans);
            providerInfo.useLeyoBeansNumber = ClickUtils.formatPrice(Math.min(providerTotal, beans));
        } else {
            providerInfo.useLeyoBeansNumber = "0.00";
        }
        adapter.notifyDataSetChanged();
    }
}
