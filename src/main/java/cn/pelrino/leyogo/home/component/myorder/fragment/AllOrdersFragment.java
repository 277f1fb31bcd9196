/*
 * Provides the all-orders tab: it passes order type 0 to BaseOrderFragment and adds two broadcast
 * listeners keyed by that type. "FUNC_REFRESHPAGE0" reloads the list at once.
 * "FUNC_isNeed_Refresh0" with true re-enables lazy loading. Both listeners are registered in
 * onViewCreated, after the base class has built pageList and the adapter. They are removed in
 * onDestroyView and again in onDetach.
 */
package cn.pelrino.leyogo.home.component.myorder.fragment;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import cn.pelrino.leyogo.base.broadcast.BroadcastManager;
import cn.pelrino.leyogo.base.broadcast.listener.BroadcastListener;
import cn.pelrino.leyogo.base.broadcast.listener.DataBroadcastListener;

public class AllOrdersFragment extends BaseOrderFragment {
    @Override
    protected int getOrderType( ) {
        // Type 0 is sent to OrderEventHub.getOrderList and the adapter, and suffixes both
        // broadcast names below.
        return 0;
    }

    private BroadcastListener refreshListener;
    private DataBroadcastListener needRefreshListener;

    // Fragment 解除关联时解除监听
    @Override
    public void onDetach() {
        super.onDetach();
        BroadcastManager.getInstance().removeListener(refreshListener).removeDataListener(needRefreshListener);
    }

    @Override
    public void onDestroyView() {
        // Listeners are removed before super.onDestroyView. A later onViewCreated builds new
        // listener objects and overwrites both fields.
        BroadcastManager.getInstance().removeListener(refreshListener).removeDataListener(needRefreshListener);
        super.onDestroyView();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The type suffix keeps each tab's channel separate: this tab hears "FUNC_REFRESHPAGE0",
        // while the to-pay tab hears "FUNC_REFRESHPAGE1".
        String funcRefreshpage = "FUNC_REFRESHPAGE" + getOrderType();
        refreshListener = new BroadcastListener(funcRefreshpage) {
            @Override
            public void onReceive() {
                reload();
            }
        };

        String broadcastNeedRefresh = "FUNC_isNeed_Refresh" + getOrderType();
        needRefreshListener = new DataBroadcastListener(broadcastNeedRefresh) {
            @Override
            public void onReceive(Object info) {
                // The sender must post a Boolean: any other type throws ClassCastException, and a
                // null value throws NullPointerException on unboxing. False is ignored, so this
                // listener never turns lazy loading off.
                boolean isVisibleRefresh = (Boolean) info;
                if (isVisibleRefresh) {
                    setLazyLoadEnabled(true);
                }
            }
        };
        BroadcastManager.getInstance().addListener(refreshListener).addDataListener(needRefreshListener);

        // Resets pageList's paging state once super.onViewCreated has configured it. The sibling
        // tabs do not make this call.
        pageList.resetPages();
    }
}
