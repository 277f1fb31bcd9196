/*
 * Compact view of one supplier's items: up to three product images, the total piece count, and a
 * tap that opens OrderDrugListActivity with the full list. The constructor inflates the layout and
 * hides the second and third images. setData then shows one image for each of the first three
 * items and installs the click handler. The view shows no count and reacts to no taps until
 * setData is called with a list.
 */
package app.order.confirm.widget;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.eltetor.baseview.widget.drawable.BorderDrawable;
import app.image.loader.ImageLoader;
import app.order.confirm.model2.ConfirmOrderData;
import app.order.model.OrderDetail;
import app.order.model.WholesaleDrugVO;
import cn.pelrino.leyogo.R;
import cn.pelrino.leyogo.home.component.orderdetail.activity.OrderDrugListActivity;

import java.util.ArrayList;
import java.util.List;

public class DrugListView extends LinearLayout {

    /**
     * Slots for the first three items' logos; items past the third get no image.
     */
    public ImageView firstImage, secondImage, thirdImage;

    public TextView quantityText;

    /**
     * 购物车供应商商品图片
     *
     * @param context
     */
    public DrugListView(Context context) {
        super(context);

        // The layout is inflated with this view as parent, so findViewById finds its children on
        // this view.
        LayoutInflater.from(getContext()).inflate(R.layout.confirmorder_drug_layout, this);
        firstImage = (ImageView) findViewById(R.id.drug_list_layout_1_iv);
        secondImage = (ImageView) findViewById(R.id.drug_list_layout_2_iv);
        thirdImage = (ImageView) findViewById(R.id.drug_list_layout_3_iv);
        quantityText = (TextView) findViewById(R.id.drug_list_layout_quantity_tv);

        secondImage.setVisibility(View.GONE);
        thirdImage.setVisibility(View.GONE);

        // One border drawable with a stroke width of 1 is built and set as the background of all
        // three images.
        BorderDrawable.Builder builder = new BorderDrawable.Builder();
        builder.strokeWidth = 1;
        builder.strokeColor = Color.parseColor("#f0f0f0");
        BorderDrawable f = builder.build();
        firstImage.setBackground(f);
        secondImage.setBackground(f);
        thirdImage.setBackground(f);

    }

    public void setData(final List<ConfirmOrderData.WholesaleDrug> drugs) {
        // A null list leaves the view as built, with no count and no click handler.
        if (drugs != null) {
            int total = 0;
            for (int i = 0; i < drugs.size(); i++) {
                ConfirmOrderData.WholesaleDrug drug = drugs.get(i);
                // The count adds up every item's amount, not the number of items. Amounts 2, 3 and
                // 5 give '共10件', while only three images show.
                total += drug.amount;
                if (i == 0) {
                    firstImage.setVisibility(View.VISIBLE);
                    // ImageLoader.getInstance() must return an ImageLoader for this cast.
                    // The placeholder is set again before each load.
                    ImageLoader loader = (ImageLoader) ImageLoader.getInstance();
                    loader.setPlaceholderResId(R.drawable.ic_default_drug);
                    loader.loadImage(drug.logo, null, firstImage, null);
                } else if (i == 1) {
                    secondImage.setVisibility(View.VISIBLE);
                    ImageLoader loader = (ImageLoader) ImageLoader.getInstance();
                    loader.setPlaceholderResId(R.drawable.ic_default_drug);
                    loader.loadImage(drug.logo, null, secondImage, null);
                } else if (i == 2) {
                    thirdImage.setVisibility(View.VISIBLE);
                    ImageLoader loader = (ImageLoader) ImageLoader.getInstance();
                    loader.setPlaceholderResId(R.drawable.ic_default_drug);
                    loader.loadImage(drug.logo, null, thirdImage, null);
                }
            }
            quantityText.setText("共" + total + "件");
            // Each call sets a new listener, replacing any earlier one. The listener reads drugs
            // when tapped, so it sees the list's contents at that moment.
            setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Items are copied field by field into WholesaleDrugVO entries of a new
                    // OrderDetail. That OrderDetail goes to the activity as the EXTRA_DRUG_LIST
                    // extra.
                    OrderDetail orderDetail = new OrderDetail();
                    orderDetail.wholesaleDrugVOS = new ArrayList<>();
                    for (int i = 0; i < drugs.size(); i++) {
                        ConfirmOrderData.WholesaleDrug drug = drugs.get(i);
                        WholesaleDrugVO drugVO = new WholesaleDrugVO();
                        drugVO.drugName = drug.drugName;
                        drugVO.wholesaleId = drug.wholesaleId;
                        drugVO.unit = drug.unit;
                        drugVO.logo = drug.logo;
                        drugVO.drugSpec = drug.drugSpec;
                        drugVO.saleType = drug.saleType;
                        drugVO.amount = drug.amount;
                        drugVO.wholesaleName = drug.wholesaleName;
                        drugVO.manufacturer = drug.manufacturer;
                        drugVO.unitPrice = drug.unitPrice;
                        orderDetail.wholesaleDrugVOS.add(drugVO);
                    }
                    Context context = getContext();
                    Intent intent = new Intent(context, OrderDrugListActivity.class);
                    intent.putExtra("EXTRA_DRUG_LIST", orderDetail);
                    context.startActivity(intent);
                }
            });
        }
    }
}
