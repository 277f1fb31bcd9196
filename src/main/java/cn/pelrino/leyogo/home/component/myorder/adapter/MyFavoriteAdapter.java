/*
 * Shows a favorites product list that can be narrowed by a keyword. allItems holds the full set,
 * and the adapter's displayed data holds what the current filter kept. setFavoriteItems and remove
 * keep both lists in step. SearchFilter copies allItems under its lock and keeps products whose
 * Chinese name or factory name contains the keyword. It then replaces the displayed data with that
 * result.
 */
package cn.pelrino.leyogo.home.component.myorder.adapter;

import app.utils.AppUtils;

import android.widget.Filter;
import android.widget.Filterable;

import app.drug.catalog.WholesaleListResult;

import app.core.BaseModel;

import cn.pelrino.leyogo.R;
import cn.pelrino.leyogo.home.adapter.WholesaleListAdapter;

import com.chad.library.adapter.base.BaseViewHolder;

import java.util.ArrayList;
import java.util.List;

public class MyFavoriteAdapter extends WholesaleListAdapter implements Filterable {

    /**
     * Serves as the lock object for every access in this class, so it must be cleared and refilled
     * in place, never reassigned.
     */
    public List<BaseModel> allItems = new ArrayList<>();
    /**
     * Holds the last constraint passed to the filter, written on the filter's worker thread.
     */
    public String filterKeyword = "";

    public MyFavoriteAdapter(List<? extends BaseModel> data) {
        super((List<BaseModel>) data);
    }

    /**
     * Both divider lines get false for every row, unlike the position-dependent rule in the parent
     * adapter.
     */
    @Override
    public void bindDividerLines(BaseViewHolder helper) {
        helper.setGone(R.id.base_item_wholesale_top_line, false);
        helper.setGone(R.id.base_item_wholesale_bottom_line, false);
    }

    @Override
    public void convert(BaseViewHolder helper, BaseModel item) {
        super.convert(helper, item);
    }

    /**
     * allItems is replaced even when the new list is null or empty. The displayed data is
     * swapped for the new list as well.
     */
    public void setFavoriteItems(List<? extends BaseModel> favoriteItems) {
        synchronized (allItems) {
            allItems.clear();
            if (AppUtils.isNotEmpty(favoriteItems)) {
                allItems.addAll(favoriteItems);
            }
        }
        // The displayed list gets its own copy, so later changes to it do not touch allItems.
        // Setting new items shows the full set and drops any filter result until the filter runs
        // again.
        replaceData(new ArrayList<>(allItems));
    }

    @Override
    public List<BaseModel> getData() {
        return super.getData();
    }

    @Override
    public Filter getFilter() {
        // Created on first request and then reused.
        if (filter == null) {
            filter = new SearchFilter();
        }
        return filter;
    }

    @Override
    public void remove(int position) {
        synchronized (allItems) {
            // The item is read by position before super.remove shifts the displayed list. It is
            // then removed from allItems by equality, so the master list loses the same entry.
            allItems.remove(getItem(position));
        }
        super.remove(position);
    }

    public SearchFilter filter;

    /**
     * 通过关键词模糊匹配，搜索出符合规则的数据，并刷新 adapter
     */
    public class SearchFilter extends Filter {

        @Override
        public FilterResults performFiltering(CharSequence constraint) {
            // constraint must be non-null, since toString is called on it directly.
            filterKeyword = constraint.toString();
            List<BaseModel> filterDatas = new ArrayList<>();
            List<BaseModel> source;
            // Android runs performFiltering on a worker thread, so a snapshot is taken under the
            // lock and the scan runs without holding it.
            synchronized (allItems) {
                source = new ArrayList<>(allItems);
            }

            if (filterKeyword.isEmpty()) { //空字符串
                filterDatas.addAll(source);
            } else { //模糊查询
                for (BaseModel model : source) {
                    // Matching uses case-sensitive substring checks: the keyword "abc" keeps a
                    // product named "xabcx". Models that are not WholesaleDrugLite are kept when
                    // the keyword is empty but dropped otherwise.
                    if (model instanceof WholesaleListResult.WholesaleDrugLite) {
                        WholesaleListResult.WholesaleDrugLite drugLite = (WholesaleListResult.WholesaleDrugLite) model;
                        if (drugLite.drugCnName.contains(filterKeyword)
                                || drugLite.factoryName.contains(filterKeyword)) {
                            filterDatas.add(drugLite);
                        }
                    }
                }
            }

            FilterResults filterResults = new FilterResults();
            filterResults.values = filterDatas;
            return filterResults;
        }

        @Override
        public void publishResults(CharSequence charSequence, FilterResults filterResults) {
            //过滤完成后，替换新的数据
            replaceData((List<BaseModel>) filterResults.values);
        }
    }


}
