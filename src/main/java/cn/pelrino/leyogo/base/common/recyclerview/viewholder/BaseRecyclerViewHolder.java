/*
 * ViewHolder that remembers child views by id so repeated lookups skip findViewById, and forwards
 * click and long-click listeners to the whole item view.
 */
package cn.pelrino.leyogo.base.common.recyclerview.viewholder;

import android.util.SparseArray;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * RecyclerView使用Holder，减少findViewById
 */

public class BaseRecyclerViewHolder extends RecyclerView.ViewHolder {

    private SparseArray<View> views;

    public BaseRecyclerViewHolder(View itemView) {
        super(itemView);
        views=new SparseArray<>();
    }

    /**
     * The cast is unchecked, so a wrong T fails at the caller. A missing id stores null, so the
     * search runs again on the next call.
     */
    public <T extends View> T getView(int viewId) {
        View view = views.get(viewId);
        if (view == null) {
            view = itemView.findViewById(viewId);
            views.put(viewId, view);
        }
        return (T) view;
    }

    public void setOnIntemClickListener(View.OnClickListener listener){
        itemView.setOnClickListener(listener);
    }


    public void setOnIntemLongClickListener(View.OnLongClickListener listener){
        itemView.setOnLongClickListener(listener);
    }

}
