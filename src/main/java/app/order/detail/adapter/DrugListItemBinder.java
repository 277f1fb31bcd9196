/*
 * Binds one wholesale drug entry into a list row. It gives the border view a 1-wide light-gray
 * stroke, loads the drug logo with a placeholder, and fills the name, manufacturer, price and
 * quantity texts. Image loading is wrapped in a try, so a failing loader only prints the stack
 * trace and the rest of the row is still filled. The divider is hidden on the last row only.
 */
package app.order.detail.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import ui.list.adapter.SelectAdapter;
import cn.pelrino.leyogo.base.common.recyclerview.viewholder.BaseRecyclerViewHolder;
import app.order.model.WholesaleDrugVO;
import app.image.loader.ImageLoader;

import cn.pelrino.leyogo.R;

import com.eltetor.baseview.widget.drawable.BorderDrawable;

public class DrugListItemBinder extends SelectAdapter {
    @Override
    public void bindItem(BaseRecyclerViewHolder viewHolder, Object item) {
        WholesaleDrugVO wholesaleDrugVO = (WholesaleDrugVO) item;
        ImageView imageView = viewHolder.getView(R.id.drug_list_item_iv);
        TextView nameView = viewHolder.getView(R.id.drug_list_item_name_tv);
        TextView providerView = viewHolder.getView(R.id.drug_list_item_provider_tv);
        TextView priceView = viewHolder.getView(R.id.drug_list_item_price_tv);
        TextView quantityView = viewHolder.getView(R.id.drug_list_item_quantity_tv);
        View dividerView = viewHolder.getView(R.id.drug_list_item_divider_v);
        View borderView = viewHolder.getView(R.id.drug_list_item_border_v);
        // A new border drawable is built and set on every bind, including for recycled rows.
        BorderDrawable.Builder builder = new BorderDrawable.Builder();
        builder.strokeWidth = 1;
        builder.strokeColor = Color.parseColor("#f0f0f0");
        borderView.setBackground(builder.build());
        try {
            // The placeholder is set on the instance returned by getInstance just before this
            // load.
            ImageLoader imageLoader = (ImageLoader) ImageLoader.getInstance();
            imageLoader.setPlaceholderResId(R.drawable.ic_default_drug);
            imageLoader.loadImage(wholesaleDrugVO.logo, null, imageView, null);
        } catch (Exception e) {
            e.printStackTrace();
        }
        nameView.setText(wholesaleDrugVO.drugName);
        providerView.setText(wholesaleDrugVO.manufacturer);
        // The price is the currency symbol string followed directly by unitPrice. A price of 12.5
        // shows as the symbol then 12.5 with no space, and a null unitPrice prints as null.
        priceView.setText(String.format("%s%s", this.context.getString(R.string.symbol_of_RMB), wholesaleDrugVO.unitPrice));
        quantityView.setText(this.context.getString(R.string.drug_list_item_quantity, wholesaleDrugVO.amount));
        // Only the row at the last position of the items list hides its divider. Every other row
        // shows it again, which undoes any hidden state left on a recycled row.
        if (viewHolder.getAdapterPosition() == this.items.size() - 1) {
            dividerView.setVisibility(View.INVISIBLE);
        } else {
            dividerView.setVisibility(View.VISIBLE);
        }
    }

    public DrugListItemBinder(Context context, int layoutId) {
        super(context, layoutId);
    }
}
