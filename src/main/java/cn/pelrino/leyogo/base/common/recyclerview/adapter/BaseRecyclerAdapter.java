/*
 * Base RecyclerView adapter that holds a list of T and inflates the same layout for every row,
 * wrapping it in a BaseRecyclerViewHolder. onBindViewHolder passes the item at the position to the
 * subclass's bindItem, which fills the row. setItems replaces the whole list and redraws every
 * row.
 */
package cn.pelrino.leyogo.base.common.recyclerview.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import cn.pelrino.leyogo.base.common.recyclerview.viewholder.BaseRecyclerViewHolder;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseRecyclerAdapter<T> extends RecyclerView.Adapter<BaseRecyclerViewHolder>{

    /**
     * Starts empty so getItemCount returns 0 before setItems. setItems stores the caller's list
     * itself, so it must not be null, and later edits to that list need a notify call to appear.
     */
    protected List<T> items=new ArrayList<>();
    private int layoutId;
    protected LayoutInflater inflater;
    protected Context context;


    public interface OnItemClickListener {

    }

    public interface OnItemLongClickListener {

    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {

    }

    public void setOnLongClickListener(OnItemLongClickListener mOnLongClickListener) {
    }


    public BaseRecyclerAdapter(Context mContext, int mLayoutId) {
        context=mContext;
        inflater=LayoutInflater.from(context);
        layoutId=mLayoutId;
    }


    public void setItems(List<T> items) {
        this.items=items;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public int getItemViewType(int position) {
        // The default returns 0 for every position, which matches the single layoutId used for all
        // rows.
        return super.getItemViewType(position);
    }

    @Override
    public BaseRecyclerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false: the parent supplies layout params, and RecyclerView adds the view
        // itself.
        View itemView=inflater.inflate(layoutId,parent,false);
        BaseRecyclerViewHolder viewHolder=new BaseRecyclerViewHolder(itemView);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(BaseRecyclerViewHolder holder, int position) {
        bindItem(holder,items.get(position));
    }

    public abstract void bindItem(BaseRecyclerViewHolder holder, T item);

}
