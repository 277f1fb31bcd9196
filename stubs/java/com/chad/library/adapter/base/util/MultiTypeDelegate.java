/*
 * Stand-in for com.chad.library.adapter.base.util.MultiTypeDelegate of BaseRecyclerViewAdapterHelper 2.x,
 * which is not served here: maps each item to a view type, and each view type to a layout.
 */
package com.chad.library.adapter.base.util;

import android.util.SparseIntArray;

public abstract class MultiTypeDelegate<T> {

    public SparseIntArray layouts = new SparseIntArray();

    public MultiTypeDelegate() {
    }

    /**
     * The view type of one item of the list.
     */
    public abstract int getItemType(T t);

    /**
     * The layout inflated for the given view type; 0 when none was registered.
     */
    public final int getLayoutId(int viewType) {
        return layouts.get(viewType, 0);
    }

    public MultiTypeDelegate registerItemType(int type, int layoutResId) {
        layouts.put(type, layoutResId);
        return this;
    }
}
