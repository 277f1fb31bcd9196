/*
 * Order tab that uses OrderListFragment unchanged, reporting tab index 0, which OrderPageListener
 * sends as the operationCode.
 */
package app.order.list.ui;

import android.os.Bundle;
import android.view.View;

/**
 * @see OrderListFragment
 */

public class AllOrdersFragment extends OrderListFragment {

	@Override
	public int getTabIndex() {
		return 0;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
	}
}
