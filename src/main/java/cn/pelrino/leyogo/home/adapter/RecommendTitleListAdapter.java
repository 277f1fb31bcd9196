/*
 * Renders TagInfo names as a one-layout list where only the row at selectedPosition appears
 * selected: item view selected, mark shown, bold dark text. Other rows get normal weight and a
 * lighter color. setSelectedPosition stores the index and rebinds all rows.
 */
package cn.pelrino.leyogo.home.adapter;

import androidx.core.content.ContextCompat;

import android.graphics.Typeface;
import android.widget.TextView;

import app.drug.catalog.TagInfo;

import cn.pelrino.leyogo.R;
import cn.pelrino.leyogo.base.pageload.recyclerview.BaseListAdapter;

import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

public class RecommendTitleListAdapter extends BaseListAdapter<TagInfo, BaseViewHolder> {

    /**
     * -1 equals no adapter position, so nothing is highlighted before the first
     * setSelectedPosition call.
     */
    public int selectedPosition = -1;

    public RecommendTitleListAdapter(List<TagInfo> dataList) {
        super(R.layout.home_recommend_item_left_title, dataList);
    }

    public void setSelectedPosition(int selectedPosition) {
        this.selectedPosition = selectedPosition;
        // The whole list is refreshed so the row that lost the selection is rebound as well.
        notifyDataSetChanged();
    }

    @Override
    public void convert(BaseViewHolder helper, TagInfo item) {
        TextView textView = helper.getView(R.id.home_recommend_item_left_title_tv_name);
        textView.setText(item.tagName);
        // Every view property is set in both branches, since a recycled holder may still carry the
        // other state.
        if (selectedPosition == helper.getAdapterPosition()) {
            helper.itemView.setSelected(true);
            helper.setVisible(R.id.home_recommend_item_left_title_mark, true);
            textView.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
            textView.setTextColor(ContextCompat.getColor(mContext, R.color._222222));
        } else {
            helper.setVisible(R.id.home_recommend_item_left_title_mark, false);
            helper.itemView.setSelected(false);
            textView.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
            textView.setTextColor(ContextCompat.getColor(mContext, R.color._666666));
        }
    }

}
