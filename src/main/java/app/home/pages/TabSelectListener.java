package app.home.pages;

import com.google.android.material.tabs.TabLayout;

/**
 * Keeps only the selected tab's text bold: onTabUnselected() sets normal weight and onTabSelected() sets bold.
 */
public class TabSelectListener implements TabLayout.OnTabSelectedListener {
	public final OrderFragment orderFragment;

	public TabSelectListener(OrderFragment orderFragment) {
		this.orderFragment = orderFragment;
	}

	@Override
	public void onTabUnselected(TabLayout.Tab tab) {
		this.orderFragment.setTabTypeface(tab, false);
	}

	@Override
	public void onTabSelected(TabLayout.Tab tab) {
		this.orderFragment.setTabTypeface(tab, true);
	}

	@Override
	public void onTabReselected(TabLayout.Tab tab) {
	}
}
