/*
 * Feeds a FragmentPagerAdapter its pages from a list of BaseFragment held in the public items
 * field.
 */
package app.home.adapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import app.base.BaseFragment;

import java.util.List;

public class ClassifyPagerAdapter extends FragmentPagerAdapter {
    /**
     * May be null or replaced after construction; getCount and getItem read it on every call, and
     * a null list counts as zero pages.
     */
    public List<BaseFragment> items;

    @Override
    public int getCount() {
        List<BaseFragment> list = this.items;
        if (list != null) {
            return list.size();
        }
        return 0;
    }

    public ClassifyPagerAdapter(FragmentManager fragmentManager, List<BaseFragment> list) {
        super(fragmentManager);
        this.items = list;
    }

    /**
     * With no list this returns null; otherwise position must be a valid index into items.
     */
    @Override
    public Fragment getItem(int position) {
        List<BaseFragment> list = this.items;
        if (list != null) {
            return list.get(position);
        }
        return null;
    }
}
