/*
 * Forwards a tap on a top-level category row to AllClassifyFragment.onTitleSelected with its
 * position, which highlights the row and rebuilds the child list.
 */
package app.home.pages;

import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;

public class AllClassifyTitleClickListener implements BaseQuickAdapter.OnItemClickListener{

    public final AllClassifyFragment fragment;

    public AllClassifyTitleClickListener(AllClassifyFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        AllClassifyFragment.onTitleSelected(fragment, position);
    }
}
