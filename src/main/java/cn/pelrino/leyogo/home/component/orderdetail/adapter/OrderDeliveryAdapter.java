/*
 * Binds a timeline of delivery steps in which position 0 is styled as the newest. That row gets
 * its own icon, red text, a hidden connector line_1 and a 7dp top margin on the description. Every
 * other row gets the other icon, dark text, a visible connector and its original margin back. The
 * original margin is saved as a tag on the description view, keyed by the view's own id, so a
 * recycled view can be restored. The last row hides the bottom line_3.
 */
package cn.pelrino.leyogo.home.component.orderdetail.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import lib.ui.common.view.ClickUtils;
import cn.pelrino.leyogo.R;
import cn.pelrino.leyogo.base.common.recyclerview.adapter.BaseRecyclerAdapter;
import cn.pelrino.leyogo.base.common.recyclerview.viewholder.BaseRecyclerViewHolder;
import app.order.model.DeliveryInfo;

public class OrderDeliveryAdapter extends BaseRecyclerAdapter<DeliveryInfo> {


    public OrderDeliveryAdapter(Context context, int itemLayoutId) {
        super(context, itemLayoutId);
    }

    @Override
    public void bindItem(BaseRecyclerViewHolder holder, DeliveryInfo deliveryItem) {

        ImageView img = holder.getView(R.id.item_order_delivery_img);
        TextView descTextView = holder.getView(R.id.item_order_delivery_des);
        TextView timeTextView = holder.getView(R.id.item_order_delivery_time);
        View line_1 = holder.getView(R.id.line_1);
        View line_3 = holder.getView(R.id.line_3);


        // Styling follows the holder's adapter position, not any field of the DeliveryInfo item.
        int position = holder.getAdapterPosition();
        if (position == 0) {
            img.setImageResource(R.drawable.icon_order_delivery_new);
            line_1.setVisibility(View.INVISIBLE);
            descTextView.setTextColor(context.getResources().getColor(R.color.color_EF5354));
            timeTextView.setTextColor(context.getResources().getColor(R.color.color_EF5354));
            ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) descTextView.getLayoutParams();
            // The layout margin is saved only when no tag exists yet, before the first override.
            // This way the tag always holds the layout value, never the 7dp value, even when this
            // view is bound at position 0 again.
            if (descTextView.getTag(R.id.item_order_delivery_des) == null) {
                descTextView.setTag(R.id.item_order_delivery_des, layoutParams.topMargin);
            }
            // dpToPx converts 7dp into pixels for the current screen density before it is set as
            // the margin.
            layoutParams.topMargin = ClickUtils.dpToPx(context, 7f);
            descTextView.setLayoutParams(layoutParams);


        } else {
            img.setImageResource(R.drawable.icon_order_delivery_old);
            line_1.setVisibility(View.VISIBLE);
            descTextView.setTextColor(context.getResources().getColor(R.color.msg_color_333333));
            timeTextView.setTextColor(context.getResources().getColor(R.color.msg_color_333333));
            // A null tag means this view was never bound at position 0, so its margin is still the
            // layout value and nothing needs to be restored.
            Object defaultTopMargin = descTextView.getTag(R.id.item_order_delivery_des);
            if (defaultTopMargin != null) {
                ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) descTextView.getLayoutParams();
                // The tag was stored from an int topMargin, so it unboxes back to the original
                // pixel value.
                layoutParams.topMargin = (Integer) defaultTopMargin;
                descTextView.setLayoutParams(layoutParams);
            }
        }
        descTextView.setText(deliveryItem.deliveryDes);
        timeTextView.setText(deliveryItem.deliveryTime);


        // Both branches are set because views are recycled; with 4 items, only position 3 hides
        // line_3.
        int adapterPosition = holder.getAdapterPosition();
        if (adapterPosition == items.size() - 1) {
            line_3.setVisibility(View.INVISIBLE);
        } else {
            line_3.setVisibility(View.VISIBLE);
        }

    }
}
