/*
 * Adapts LeBeanConsumption records to rows showing time, status, description and cost. getView
 * reuses a recycled row's LedouViewHolder and fills its four text views from the item at pos. It
 * then colors the cost by seqFlag and sets the time view's top margin from the row's position.
 */
package app.order.list;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import app.order.list.model.LeBeanInfo;
import lib.ui.common.view.ClickUtils;

import cn.pelrino.leyogo.R;

public class LedouListAdapter extends ArrayAdapter<LeBeanInfo.LeBeanConsumption> {
    public LedouListAdapter(Context context) {
        super(context, R.layout.component_ledou_list_item_layout);
    }

    @Override
    public View getView(int pos, View convertView, ViewGroup parent) {
        LedouViewHolder holder = null;
        // A new row is inflated only when no recycled view is passed in, and its holder is stored
        // as the tag so later binds skip the findViewById lookups.
        if (null == convertView) {
            convertView = LayoutInflater.from(getContext())
                    .inflate(R.layout.component_ledou_list_item_layout, null);
            holder = new LedouViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (LedouViewHolder) convertView.getTag();
        }

        LeBeanInfo.LeBeanConsumption data = getItem(pos);
        holder.timeView.setText(data.time);
        holder.statusView.setText(data.statusDes);
        holder.descView.setText(data.des);
        holder.moneyView.setText(data.cost);

        // A seqFlag of 0 gives the _222222 color; any other value gives _ed2442.
        if(0==data.seqFlag) {
            holder.moneyView.setTextColor(getContext().getResources().getColor(R.color._222222));
        } else{
            holder.moneyView.setTextColor(getContext().getResources().getColor(R.color._ed2442));
        }

        ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams)holder.timeView.getLayoutParams();

        // Only the first row gets a 10dp top margin on the time view; every later row gets 20dp,
        // converted to pixels by ClickUtils.dpToPx.
        if(0==pos){
            layoutParams.setMargins(0, ClickUtils.dpToPx(getContext(),10),0,0);
        }else{
            layoutParams.setMargins(0, ClickUtils.dpToPx(getContext(),20),0,0);
        }

        return convertView;
    }

    public class LedouViewHolder{
        public TextView timeView;
        public TextView statusView;
        public TextView descView;
        public TextView moneyView;

        public LedouViewHolder(View view) {
            timeView = view.findViewById(R.id.tv_ledou_list_item_time);
            statusView = view.findViewById(R.id.tv_ledou_list_item_status);
            descView = view.findViewById(R.id.tv_ledou_list_item_desc);
            moneyView = view.findViewById(R.id.tv_ledou_list_item_money);
        }
    }
}
