package app.home.adapter;

import a.j.a.h;
import a.j.a.o;

import app.base.BaseFragment;

import java.util.List;

public class ClassifyPagerAdapter extends o {
    public List<BaseFragment> items;

    @Override
    public int getCount() {
        // A null items list counts as empty.
        List<BaseFragment> list = this.items;
        if (list != null) {
            return list.size();
        }
        return 0;
    }

    public ClassifyPagerAdapter(h hVar, List<BaseFragment> list) {
        super(hVar);
        this.items = list;
    }

    /**
     * With no list this returns null; otherwise i2 must be a valid index into items.
     */
    @Override
    public a.j.a.c_2 a(int i2) {
        List<BaseFragment> list = this.items;
        if (list != null) {
            return list.get(i2);
        }
        return null;
    }
}
