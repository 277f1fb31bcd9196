/*
 * Insets the items of a three-column grid so the two inner gaps are equal and the outer edges get
 * no inset. Header rows, counted by headerAdapter, are skipped, and spacing is 20dp converted to
 * pixels with adapter's context.
 */
package app.home.adapter;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import lib.ui.common.view.ClickUtils;

import cn.pelrino.leyogo.home.adapter.AllClassifyChildListAdapter;

public class GridSpacingDecoration extends RecyclerView.ItemDecoration {
    public final AllClassifyChildListAdapter adapter;
    public final AllClassifyChildListAdapter headerAdapter;
    public int spacing;

    public GridSpacingDecoration(AllClassifyChildListAdapter adapter, AllClassifyChildListAdapter headerAdapter) {
        this.adapter = adapter;
        this.headerAdapter = headerAdapter;
        this.spacing = ClickUtils.dpToPx(adapter.mContext, 20);
    }

    @Override
    public void getItemOffsets(Rect rect, View view, RecyclerView recyclerView, RecyclerView.State state) {
        // Subtracting the headers gives the data index; header views and views with no adapter
        // position come out negative and get no offsets.
        int position = recyclerView.getChildAdapterPosition(view) - this.headerAdapter.getHeaderLayoutCount();
        if (position >= 0) {
            // With spacing 60: column 0 gets right 40, column 1 gets left and right 20, column 2
            // gets left 40, so each gap is 60 and each cell loses 40.
            int i = position % 3;
            if (i == 0) {
                rect.left = 0;
                rect.right = (int) (((float) this.spacing) / 3.0f * 2.0f);
            } else if (i != 1) {
                if (i == 2) {
                    rect.left = (int) ((((float) this.spacing) / 3.0f) * 2.0f);
                    rect.right = 0;
                }
            } else {
                int i2 = this.spacing;
                rect.left = (int) (((float) i2) / 3.0f);
                rect.right = (int) (((float) i2) / 3.0f);
            }
        }
    }
}
