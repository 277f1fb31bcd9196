/*
 * Binds one delivery-tracking entry into a row of a vertical timeline. It takes the icon, the
 * status and time texts and the two connector lines from the holder, then styles the row by its
 * adapter position. The first row gets the highlighted icon, orange text, a hidden top line and a
 * 7dp top margin on the status. Every other row gets the gray icon, gray text, a visible top line
 * and a 10dp margin. The last row hides its bottom line, so the line only joins existing entries.
 */
package app.order.detail.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import ui.list.adapter.SelectAdapter;
import cn.pelrino.leyogo.base.common.recyclerview.viewholder.BaseRecyclerViewHolder;
import app.order.model.DeliveryInfo;

import cn.pelrino.leyogo.R;

import lib.ui.common.view.ClickUtils;

public class DeliveryStatusItemBinder extends SelectAdapter {
    @Override
    public void bindItem(BaseRecyclerViewHolder viewHolder, Object item) {
        // The cast throws ClassCastException if the adapter's list holds anything other than
        // DeliveryInfo.
        DeliveryInfo deliveryInfo = (DeliveryInfo) item;
        ImageView imageView = viewHolder.getView(R.id.order_detail_delivery_item_icon_iv);
        TextView statusView = viewHolder.getView(R.id.order_detail_delivery_item_status_tv);
        TextView timeView = viewHolder.getView(R.id.order_detail_delivery_item_time_tv);
        View topLineView = viewHolder.getView(R.id.order_detail_delivery_item_top_line_v);
        View bottomLineView = viewHolder.getView(R.id.order_detail_delivery_item_bottom_line_v);
        // Position 0 is styled as the current status. Holders are recycled, so both branches set
        // every property they touch, and a reused row never keeps styling from its old position.
        if (viewHolder.getAdapterPosition() == 0) {
            imageView.setImageResource(R.drawable.order_detail_delivery_status);
            topLineView.setVisibility(View.INVISIBLE);
            statusView.setTextColor(this.context.getResources().getColor(R.color._f78429));
            timeView.setTextColor(this.context.getResources().getColor(R.color._f78429));
            // The cast assumes the status view sits in a ConstraintLayout. The margin is converted
            // from dp to pixels by ClickUtils and applied again through setLayoutParams, which
            // makes the view lay out again.
            ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) statusView.getLayoutParams();
            layoutParams.topMargin = ClickUtils.dpToPx(this.context, 7.0f);
            statusView.setLayoutParams(layoutParams);
        } else {
            imageView.setImageResource(R.drawable.order_detail_delivery_status_gray);
            topLineView.setVisibility(View.VISIBLE);
            statusView.setTextColor(this.context.getResources().getColor(R.color._666666));
            timeView.setTextColor(this.context.getResources().getColor(R.color._666666));
            ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) statusView.getLayoutParams();
            layoutParams.topMargin = ClickUtils.dpToPx(this.context, 10.0f);
            statusView.setLayoutParams(layoutParams);
        }
        statusView.setText(deliveryInfo.deliveryDes);
        timeView.setText(deliveryInfo.deliveryTime);
        // The position is compared with the size of the items list. With a single item the row is
        // both first and last, so its top and bottom lines are both hidden.
        if (viewHolder.getAdapterPosition() == this.items.size() - 1) {
            bottomLineView.setVisibility(View.INVISIBLE);
        } else {
            bottomLineView.setVisibility(View.VISIBLE);
        }
    }

    public DeliveryStatusItemBinder(Context context, int layoutId) {
        super(context, layoutId);
    }
}
