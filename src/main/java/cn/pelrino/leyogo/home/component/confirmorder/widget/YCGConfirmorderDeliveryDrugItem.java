/*
 * Inflates the delivery-drug item layout into itself when created from code. It has only the
 * Context constructor, and inflating a view from an XML layout requires the (Context,
 * AttributeSet) constructor.
 */
package cn.pelrino.leyogo.home.component.confirmorder.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.pelrino.leyogo.R;

public class YCGConfirmorderDeliveryDrugItem extends LinearLayout {

    public YCGConfirmorderDeliveryDrugItem(Context context) {
        super(context);

        // Because this is the root and attachToRoot defaults to true, rootView is this layout
        // itself. The lookups below therefore search its inflated children.
        View rootView = LayoutInflater.from(getContext()).inflate(R.layout.ycg_confirmorder_deliverydrug_item, this);

        RelativeLayout topArea = (RelativeLayout)rootView.findViewById(R.id.rly_top);
        LinearLayout countLayout = (LinearLayout)rootView.findViewById(R.id.order_drug_count_layout);
        TextView drugCount = (TextView)rootView.findViewById(R.id.dugr_count);
        LinearLayout useBefore = (LinearLayout)rootView.findViewById(R.id.useby_date_layout);
        TextView useByDate = (TextView)rootView.findViewById(R.id.useby_date);
        TextView useByDateText = (TextView)rootView.findViewById(R.id.useby_date_text);
    }
}
