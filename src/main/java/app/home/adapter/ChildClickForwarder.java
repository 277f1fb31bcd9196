/*
 * Forwards child-view clicks to the onItemChildClickListener stored on the wrapped
 * AllClassifyChildListAdapter, passing the firing adapter, view and position through unchanged.
 */
package app.home.adapter;

import android.view.View;

import cn.pelrino.leyogo.home.adapter.AllClassifyChildListAdapter;

import com.chad.library.adapter.base.BaseQuickAdapter;

public class ChildClickForwarder implements BaseQuickAdapter.OnItemChildClickListener {
    public final AllClassifyChildListAdapter adapter;


    @Override
    public void onItemChildClick(BaseQuickAdapter adapter, View view, int i) {
        // this.adapter is the wrapped adapter, not the parameter; with no listener set on it the
        // click is dropped.
        if (this.adapter.onItemChildClickListener != null) {
            this.adapter.onItemChildClickListener.onItemChildClick(adapter, view, i);
        }
    }

    public ChildClickForwarder(AllClassifyChildListAdapter allClassifyChildListAdapter) {
        this.adapter = allClassifyChildListAdapter;
    }
}
