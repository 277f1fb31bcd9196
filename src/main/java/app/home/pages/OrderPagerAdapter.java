/*
 * Serves OrderFragment's tab fragments and titles to the ViewPager by reading its lists directly,
 * so their size sets the page count. After each update, it points the pull layout's nested
 * scrolling at the list of the page now shown.
 */
package app.home.pages;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;

import app.base2.pagelist.PageListLinearBase;

import com.eltetor.baseview.widget.PullFrameLayout;

public class OrderPagerAdapter extends FragmentPagerAdapter {
	public final OrderFragment orderFragment;

	public OrderPagerAdapter(OrderFragment orderFragment, FragmentManager m) {
		super(m);
		this.orderFragment = orderFragment;
	}

	@Override
	public int getItemPosition(Object object) {
		// POSITION_NONE makes the ViewPager treat every page as changed on notifyDataSetChanged.
		return PagerAdapter.POSITION_NONE;
	}

	@Override
	public int getCount() {
		return orderFragment.tabFragments.size();
	}

	@Override
	public Fragment getItem(int position) {
		return orderFragment.tabFragments.get(position);
	}

	@Override
	public CharSequence getPageTitle(int position) {
		return orderFragment.tabTitles.get(position);
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		return super.instantiateItem(container, position);
	}

	/**
	 * 当前显示 Fragment
	 */
	@Override
	public void finishUpdate(ViewGroup container) {
		super.finishUpdate(container);
		PullFrameLayout pullFrameLayout = orderFragment.pullLayout;
		// pageLayout may still be null before the current tab builds its view; in that case the
		// nested scroll target is cleared to null.
		PageListLinearBase pageListBase = orderFragment.tabFragments.get(orderFragment.viewPager.getCurrentItem()).pageLayout;
		pullFrameLayout.setVerticalNestScrollView(pageListBase != null ? pageListBase.getListView() : null);
	}
}
