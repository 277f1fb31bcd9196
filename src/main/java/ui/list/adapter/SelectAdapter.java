/*
 * Base RecyclerView adapter that inflates one layout resource for every row into a
 * BaseRecyclerViewHolder and leaves filling each row to subclasses through bindItem. When a
 * listener is set, every bound row gets an ItemClickListener carrying its position. The listener
 * must therefore be set before rows are bound for them to respond to taps.
 */
package ui.list.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import cn.pelrino.leyogo.base.common.recyclerview.viewholder.BaseRecyclerViewHolder;

import java.util.ArrayList;
import java.util.List;

public abstract class SelectAdapter<T> extends RecyclerView.Adapter {

    public Context context;
    public LayoutInflater inflater;
    public int layoutRes;
    /**
     * Starts empty, so the item count is 0 until a caller fills the list.
     */
    public List<T> items = new ArrayList<>();
    /**
     * ItemClickListener casts this listener to ChangeStorePopup.ItemSelector, so any other
     * implementation fails on click.
     */
    public ItemSelectListener listener;

    public SelectAdapter(Context context, int layout) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        layoutRes = layout;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public int getItemViewType(int position) {
        return super.getItemViewType(position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(layoutRes, parent, false);
        return new BaseRecyclerViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        BaseRecyclerViewHolder selectViewHolder = (BaseRecyclerViewHolder) holder;
        if (listener != null) {
            // A fresh listener is attached on every bind, so a recycled row view always carries
            // its current position.
            selectViewHolder.itemView.setOnClickListener(new ItemClickListener(this, position));
        }

        bindItem(selectViewHolder, items.get(position));
    }

    public abstract void bindItem(BaseRecyclerViewHolder holder, T item);

    /**
     * Declares no methods; it only types the listener field.
     */
    public interface ItemSelectListener {

    }
}
