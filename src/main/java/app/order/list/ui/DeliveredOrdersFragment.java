/*
 * Delivered-orders tab that uses OrderListFragment unchanged, reporting tab index 3, which is sent
 * as the list request's operationCode.
 */
package app.order.list.ui;

import android.os.Bundle;
import android.view.View;

/**
 * @see OrderListFragment
 */
public class DeliveredOrdersFragment extends OrderListFragment {


    @Override
    public int getTabIndex() {
        return 3;
    }


    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }
}
