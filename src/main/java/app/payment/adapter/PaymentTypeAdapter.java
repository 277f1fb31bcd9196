/*
 * Feeds a list of payment type items to a list view. Row views are reused through a ViewHolder
 * stored in each row's tag. Each row shows the item's icon and name. Agent payment rows get a
 * right arrow, and other rows get a check image whose selected state follows the item.
 */
package app.payment.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import app.payment.model.PaymentTypeItem;

import app.pay.enums.PayChannel;

import cn.pelrino.leyogo.R;

import java.util.List;

/**
 * 支付项适配器
 */
public class PaymentTypeAdapter extends BaseAdapter {
    public Context context;
    public List<PaymentTypeItem> items;

    public PaymentTypeAdapter(Context context, List<PaymentTypeItem> items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public int getCount() {
        // A null list counts as zero rows.
        return items != null ? items.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        // Returns null for a null list; a position out of range throws from List.get.
        return items != null ? items.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        // The row id is simply its position.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A recycled row already carries its ViewHolder in its tag, set when the row was first
        // inflated.
        if (convertView != null) {
            holder = (ViewHolder) convertView.getTag();
        } else {
            // With a null root the attach flag has no effect, and the inflated row is returned
            // detached.
            convertView = LayoutInflater.from(context).inflate(R.layout.payment_select_payment_type_item_layout,
                    null, true);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        }
        PaymentTypeItem item = items != null ? items.get(position) : null;
        holder.iconView.setImageResource(item.iconRes);
        holder.nameView.setText(item.name);
        // Agent rows show an arrow and never set a selected state. Every other channel shows a
        // check image whose selected state mirrors item.selected.
        if (item.paymentType == PayChannel.PAY_TYPE_AGENT) {
            holder.checkView.setImageResource(R.drawable.arrow_right_tiny);
        } else {
            holder.checkView.setImageResource(R.drawable.selector_check_btn_orange_big);
            holder.checkView.setSelected(item.selected);
        }
        return convertView;
    }

    /**
     * Caches a row's three child views so that getView skips repeated lookups.
     */
    public class ViewHolder {
        public ImageView iconView;
        public TextView nameView;
        public ImageView checkView;

        public ViewHolder(View view) {
            iconView = (ImageView) view.findViewById(R.id.payment_select_payment_type_item_iv_icon);
            nameView = (TextView) view.findViewById(R.id.payment_select_payment_type_item_tv_name);
            checkView = (ImageView) view.findViewById(R.id.payment_select_payment_type_item_iv_selected);
        }
    }
}
