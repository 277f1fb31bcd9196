/*
 * Feeds a ViewPager from a list of fragments given at construction, with one page per list entry
 * in list order. The list is kept by reference, so later changes to the caller's list change the
 * pages. A null list yields zero pages and a null item.
 */
package cn.pelrino.leyogo.home.adapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import app.base.BaseFragment;

import java.util.List;

public class HomeViewPagerAdapter extends FragmentPagerAdapter {

    private List<BaseFragment> fragments;

    public HomeViewPagerAdapter(FragmentManager fm, List<BaseFragment> fragments) {
        super(fm);
        this.fragments = fragments;
    }

    @Override
    public int getCount() {
        return fragments != null ? fragments.size() : 0;
    }

    @Override
    public Fragment getItem(int i) {
        return fragments != null ? fragments.get(i) : null;
    }
}
