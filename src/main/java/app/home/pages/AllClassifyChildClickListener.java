/*
 * Turns taps inside the child category list into a category search. It looks up the tapped
 * Category by adapter position and, for any of three item view ids, passes its classify_id to the
 * fragment's navigation helper.
 */
package app.home.pages;

import android.view.View;

import app.drug.catalog.Category;

import cn.pelrino.leyogo.R;

import com.chad.library.adapter.base.BaseQuickAdapter;

public class AllClassifyChildClickListener implements BaseQuickAdapter.OnItemChildClickListener {

    public final AllClassifyFragment fragment;

    public AllClassifyChildClickListener(AllClassifyFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
        // 查找子分类信息
        Category item = (Category) adapter.getItem(position);
        // A position with no item is ignored, so no search opens; taps on views other than the
        // three listed fall through the switch and also do nothing.
        if (null == item) {
            return;
        }

        switch (view.getId()) {
            case R.id.home_all_item_kind_child_ll_root:
            case R.id.home_all_item_kind_rl_title:
            case R.id.home_all_item_root: {
                AllClassifyFragment.navigateToClassify(fragment, item.classify_id);
            }
            break;
        }
    }
}
