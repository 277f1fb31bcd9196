/*
 * Handles a tap on one row of the store-switch popup list. Tapping the partner that is already
 * selected closes the popup. Tapping another partner clears every item's selection flag, marks the
 * tapped one, redraws the list, shows the activity's loading state and starts the partner switch,
 * whose result goes to a ChangeStoreDelegate. Selection lives only in the isSelect flags of the
 * popup adapter's items.
 */
package ui.list.adapter;

import android.view.View;

import app.base.BaseActivity;

import store.partner.api.StoreApi;
import store.partner.model.HomeEvent;
import store.partner.popup.ChangeStoreDelegate;
import store.partner.popup.ChangeStorePopup;

import com.welvilio.agent.android.engine.external.Instrumented;
import com.welvilio.agent.android.engine.external.MethodInfo;

import java.util.Iterator;
import java.util.List;

/**
 * Click handler for one row. It expects the adapter's listener to be a ChangeStorePopup.ItemSelector,
 * and the cast throws otherwise.
 */
@Instrumented
public class ItemClickListener implements View.OnClickListener {

    public final SelectAdapter adapter;
    /**
     * The adapter position captured when the row was bound.
     */
    public final int position;

    public ItemClickListener(SelectAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public void onClick(View view) {
        // Opens the MethodInfo click bracket that onClickEventEnd closes at the end of this
        // method.
        MethodInfo.onClickEventEnter(view, SelectAdapter.class);
        SelectAdapter.ItemSelectListener listener = adapter.listener;
        ChangeStorePopup.ItemSelector selector = (ChangeStorePopup.ItemSelector) listener;
        SelectAdapter partnerAdapter = selector.popup.adapter;
        List items = partnerAdapter.items;
        // The row is looked up in the popup adapter's item list by the captured position.
        HomeEvent.PartnerItem item = (HomeEvent.PartnerItem) (items != null && items.size() != 0 ? partnerAdapter.items.get(position) : null);
        if (item.isSelect) {
            // 已选中则直接关闭
            selector.popup.dismiss();
        } else {
            Iterator<HomeEvent.PartnerItem> iterator = selector.popup.adapter.items.iterator();
            while (iterator.hasNext()) {
                // Clearing every flag before setting the tapped one leaves exactly one item
                // selected.
                iterator.next().isSelect = false;
            }
            item.isSelect = true;
            // Redraws all rows so the old and new selection marks both update.
            selector.popup.adapter.notifyDataSetChanged();
            ((BaseActivity) selector.activity).showLoading();
            StoreApi.switchPartner(item.partnerId, new ChangeStoreDelegate(selector));
        }
        MethodInfo.onClickEventEnd();
    }
}
