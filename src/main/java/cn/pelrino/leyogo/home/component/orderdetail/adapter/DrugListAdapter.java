/*
 * Binds one wholesale drug per row. Each bind gives the card background a light grey border with a
 * stroke width of 1 and loads the drug logo with a placeholder. It then fills in the name,
 * manufacturer, price and quantity, and hides the bottom divider on the last row only.
 */
package cn.pelrino.leyogo.home.component.orderdetail.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import app.image.loader.ImageLoader;
import cn.pelrino.leyogo.R;
import cn.pelrino.leyogo.base.common.recyclerview.adapter.BaseRecyclerAdapter;
import cn.pelrino.leyogo.base.common.recyclerview.viewholder.BaseRecyclerViewHolder;
import app.order.model.WholesaleDrugVO;

import com.eltetor.baseview.widget.drawable.BorderDrawable;

public class DrugListAdapter extends BaseRecyclerAdapter<WholesaleDrugVO> {


    public DrugListAdapter(Context context, int itemLayoutId) {
        super(context, itemLayoutId);
    }

    @Override
    public void bindItem(BaseRecyclerViewHolder holder, WholesaleDrugVO drugItem) {
        ImageView imageView = holder.getView(R.id.item_drug_img);
        TextView nameText = holder.getView(R.id.item_drug_name);
        TextView manufacturerText = holder.getView(R.id.item_drug_manufacturer);
        TextView priceText = holder.getView(R.id.item_drug_price);
        TextView amountText = holder.getView(R.id.item_drug_mount);
        View view = holder.getView(R.id.line_3);
        View view_big_bg = holder.getView(R.id.view_big_bg);

        // The border drawable is rebuilt on every bind and set as the background, so the look does
        // not depend on what the recycled row held before.
        BorderDrawable.Builder borderBuilder = new BorderDrawable.Builder();
        borderBuilder.setStrokeWidth(1);
        borderBuilder.setStrokeColor(Color.parseColor("#f0f0f0"));
        view_big_bg.setBackground(borderBuilder.build());


        //加载图片
        try {
            // Image loading errors are caught and printed, so a bad logo value does not stop the
            // text fields below from being filled.
            ImageLoader.newRequest()
                    .placeholder(R.drawable.icon_shoppingcart_logo_unknown)
                    .load(drugItem.logo, imageView);// 我们这里使用 load(imageUrl, imageView)
        } catch (Exception e) {
            e.printStackTrace();
        }
        nameText.setText(drugItem.drugName);
        manufacturerText.setText(drugItem.manufacturer);
        // The price is the price_flag string followed directly by unitPrice, with no separator; a
        // unitPrice of 12.5 gives the flag then "12.5".
        priceText.setText(String.format("%s%s", context.getString(R.string.price_flag), drugItem.unitPrice));
        // The amount is passed as the format argument of total_num_flag rather than being
        // appended.
        amountText.setText(context.getString(R.string.total_num_flag, drugItem.amount));


        // Visibility is set in both branches because rows are recycled; a view that was once last
        // would otherwise keep a hidden divider. With 3 items, only position 2 gets INVISIBLE,
        // which keeps the divider's space in the layout.
        int adapterPosition = holder.getAdapterPosition();
        if (adapterPosition == items.size() - 1) {
            view.setVisibility(View.INVISIBLE);
        } else {
            view.setVisibility(View.VISIBLE);
        }


    }
}
