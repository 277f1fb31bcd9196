/*
 * Binds a tree of Category items into three row layouts picked by each item's level: a count title
 * row, a header row that holds a nested three-column grid, and a grid cell with name, count and
 * logo. For a header row, convert reuses or creates a nested instance of this same adapter on the
 * inner RecyclerView and refills it from the item's nextLevel list. Child clicks of that nested
 * adapter are wrapped in a ChildClickForwarder built around the outer adapter. Setting a child
 * click listener stores it in a public field and also hands it to the base class.
 */
package cn.pelrino.leyogo.home.adapter;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.drug.catalog.Category;
import app.home.adapter.ChildClickForwarder;
import app.home.adapter.GridSpacingDecoration;

import app.image.loader.ImageLoader;

import cn.pelrino.leyogo.R;
import cn.pelrino.leyogo.base.pageload.recyclerview.BaseListAdapter;

import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.util.MultiTypeDelegate;

import java.util.ArrayList;
import java.util.List;

public class AllClassifyChildListAdapter extends BaseListAdapter<Category, BaseViewHolder> {

    /**
     * Holds the same listener that the base class receives whenever the overriding setter below is
     * used.
     */
    public OnItemChildClickListener onItemChildClickListener;

    @Override
    public void setOnItemChildClickListener(OnItemChildClickListener listener) {
        this.onItemChildClickListener = listener;
        super.setOnItemChildClickListener(onItemChildClickListener);
    }

    public AllClassifyChildListAdapter(List<Category> dataList) {
        super(dataList);

        // The item's level is used directly as the view type, so a level must equal one of the
        // three Category constants registered below for a row to get one of these layouts.
        setMultiTypeDelegate(new MultiTypeDelegate() {
            @Override
            public int getItemType(Object entity) {
                return ((Category) entity).level;
            }
        });

        getMultiTypeDelegate().registerItemType(Category.VIEW_TYPE_TITLE, R.layout.home_all_item_all_title)
                .registerItemType(Category.VIEW_TYPE_TITLE_GRID_LIST, R.layout.home_all_item_kind)
                .registerItemType(Category.VIEW_TYPE_GRID, R.layout.home_all_item_kind_child);
    }

    @Override
    public void convert(BaseViewHolder helper, Category item) {
        switch (helper.getItemViewType()) {
            case Category.VIEW_TYPE_TITLE:
                // The count gets the "种" suffix, so a count of 12 shows as "12种".
                helper.setText(R.id.home_all_item_tv_kind, item.count + "种");
                helper.addOnClickListener(R.id.home_all_item_root);
                break;
            case Category.VIEW_TYPE_TITLE_GRID_LIST:
                helper.setText(R.id.home_all_item_kind_tv_name, item.classify_name);
                helper.setText(R.id.home_all_item_kind_tv_count, item.count + "种");
                helper.addOnClickListener(R.id.home_all_item_kind_rl_title);
                RecyclerView recyclerView = helper.getView(R.id.home_all_item_kind_recycler_view);
                // View holders are recycled, so the inner RecyclerView may already have its
                // three-column grid manager from an earlier bind and only needs one the first
                // time.
                if (recyclerView.getLayoutManager() == null) {
                    GridLayoutManager linearLayoutManager = new GridLayoutManager(mContext, 3);
                    recyclerView.setLayoutManager(linearLayoutManager);
                }
                AllClassifyChildListAdapter childAdapter;
                // Reusing the nested adapter from a recycled view matters: building a new one on
                // every bind would also add another GridSpacingDecoration to the same RecyclerView
                // each time.
                if (recyclerView.getAdapter() != null) {
                    childAdapter = (AllClassifyChildListAdapter) recyclerView.getAdapter();
                } else {
                    childAdapter = new AllClassifyChildListAdapter(new ArrayList<>());
                    childAdapter.setOnItemChildClickListener(new ChildClickForwarder(AllClassifyChildListAdapter.this));
                    recyclerView.setAdapter(childAdapter);
                    recyclerView.addItemDecoration(new GridSpacingDecoration(this, childAdapter));
                }

                // The nested list is replaced in place and then fully refreshed; nextLevel must
                // not be null, since addAll throws on null, while an empty list leaves an empty
                // grid.
                childAdapter.getData().clear();
                childAdapter.getData().addAll(item.nextLevel);
                childAdapter.notifyDataSetChanged();
                break;
            case Category.VIEW_TYPE_GRID:
                helper.setText(R.id.home_all_item_kind_child_tv_name, item.classify_name);
                helper.setText(R.id.home_all_item_kind_child_tv_drug_kind, item.count + "种");
                // The placeholder is set on the shared loader instance just before this load, so
                // the drug placeholder is in place for this cell.
                ImageLoader imageLoader = (ImageLoader) ImageLoader.getInstance();
                imageLoader.setPlaceholderResId(R.drawable.ic_default_drug);
                imageLoader.loadImage(item.classify_logo, null,
                        helper.getView(R.id.home_all_item_kind_child_iv_drug), null);
                // The cell root is registered as a child click, so taps reach the child click
                // listener rather than the item click listener.
                helper.addOnClickListener(R.id.home_all_item_kind_child_ll_root);
                break;
        }
    }

}
