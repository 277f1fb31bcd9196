/*
 * Provides the order tab of type 1 on top of BaseOrderFragment. It adds listeners for
 * "FUNC_REFRESHPAGE1", which reloads the list at once, and "FUNC_isNeed_Refresh1", which
 * re-enables lazy loading when true. Both listeners are registered in onViewCreated, once the base
 * class has built pageList and the adapter. They are removed in onDestroyView and again in
 * onDetach.
 */
package cn.pelrino.leyogo.home.component.myorder.fragment;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import cn.pelrino.leyogo.base.broadcast.BroadcastManager;
import cn.pelrino.leyogo.base.broadcast.listener.BroadcastListener;
import cn.pelrino.leyogo.base.broadcast.listener.DataBroadcastListener;

public class ToPayOrdersFragment extends BaseOrderFragment {
    @Override
    protected int getOrderType( ) {
        // Type 1 selects which orders OrderEventHub.getOrderList returns for this tab, and
        // suffixes its broadcast names.
        return 1;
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
        super.onDestroyView();
        // Removal follows super.onDestroyView. The next onViewCreated creates and registers new
        // listener objects.
        BroadcastManager.getInstance().removeListener(refreshListener).removeDataListener(needRefreshListener);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        String funcRefreshpage = "FUNC_REFRESHPAGE" + getOrderType();
        // The refresh listener clears the list and fetches page 1 again through the base class's
        // reload.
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
                // The sender must post a Boolean: other types throw ClassCastException, and null
                // throws on unboxing. Only true has an effect.
                boolean isVisibleRefresh = (Boolean) info;
                if (isVisibleRefresh) {
                    setLazyLoadEnabled(true);
                }
            }
        };
        // Registered after super.onViewCreated, so pageList and the adapter exist before any
        // broadcast can trigger reload.
        BroadcastManager.getInstance().addListener(refreshListener).addDataListener(needRefreshListener);
    }
}
