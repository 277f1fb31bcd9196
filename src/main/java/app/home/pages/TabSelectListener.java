package app.home.pages;

import com.google.android.material.tabs.TabLayout;

/**
 * Keeps only the selected tab's text bold: a() sets normal weight and b() sets bold.
 */
public class TabSelectListener implements TabLayout.d_2 {
	public final OrderFragment homeFragment;

	public TabSelectListener(OrderFragment homeFragment) {
		this.homeFragment = homeFragment;
	}

	@Override
	public void a(TabLayout.g tab) {
		this.homeFragment.setTabTypeface(tab, false);
	}

	@Override
	public void b(TabLayout.g tab) {
		this.homeFragment.setTabTypeface(tab, true);
	}

	@Override
	public void c(TabLayout.g tab) {
	}
}
