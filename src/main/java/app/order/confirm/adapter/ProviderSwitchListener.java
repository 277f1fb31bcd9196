package app.order.confirm.adapter;

import app.order.confirm.model2.ConfirmOrderData;

import com.suke.widget.SwitchButton;

/**
 * Bean switch listener for one supplier row, holding that row's adapter and ProviderInfo.
 */
public class  ProviderSwitchListener implements SwitchButton.OnCheckedChangeListener {
    public final ProviderAdapter adapter;
    public final ConfirmOrderData.ProviderInfo providerInfo;

    public ProviderSwitchListener(ProviderAdapter adapter, ConfirmOrderData.ProviderInfo providerInfo) {
        this.adapter = adapter;
        this.providerInfo = providerInfo;
    }

    @Override
    public void onCheckedChanged(SwitchButton view, boolean isChecked) {

    }
}
