/*
 * Shows a compact summary of an order's drugs: up to three product thumbnails and the total piece
 * count. A tap opens OrderDrugListActivity with the full list. initView inflates the layout and
 * styles the images once per construction. setData then fills the thumbnails from a list of
 * OrderModel.OrderDrug and installs the click listener, so no click listener exists until setData
 * has received a non-null list.
 */
package cn.pelrino.leyogo.home.component.confirmorder.widget;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import app.image.loader.ImageLoader;
import lib.core.image.request.ImageRequest;
import cn.pelrino.leyogo.R;
import cn.pelrino.leyogo.home.component.orderdetail.activity.OrderDrugListActivity;
import cn.pelrino.leyogo.home.module.confirmorder.model.OrderModel;
import cn.pelrino.leyogo.home.module.orderdetail.model.DrugItem;
import cn.pelrino.leyogo.home.module.orderdetail.model.OrderDrugListModel;

import com.eltetor.baseview.widget.drawable.BorderDrawable;

import java.util.ArrayList;
import java.util.List;

public class OrderDetailDrugListLayout extends LinearLayout {

    private ImageView firstImage, secondImage, thirdImage;
    private TextView countText;


    public OrderDetailDrugListLayout(Context context) {
        super(context);
        initView();
    }

    public OrderDetailDrugListLayout(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public OrderDetailDrugListLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {
        LayoutInflater.from(getContext()).inflate(R.layout.order_drug_list_layout, this);
        firstImage = findViewById(R.id.first_image);
        secondImage = findViewById(R.id.second_image);
        thirdImage = findViewById(R.id.third_image);
        countText = findViewById(R.id.count_text);

        // Only the second and third slots start hidden. They are shown only when the list has a
        // second or third item, so an order with one drug shows one thumbnail.
        secondImage.setVisibility(GONE);
        thirdImage.setVisibility(GONE);

        // A single BorderDrawable with a 1-unit light grey stroke is built once and shared as the
        // background of all three images.
        BorderDrawable.Builder builder = new BorderDrawable.Builder();
        builder.setStrokeWidth(1);
        builder.setStrokeColor(Color.parseColor("#f0f0f0"));
        BorderDrawable imgBackground = builder.build();

        firstImage.setBackground(imgBackground);
        secondImage.setBackground(imgBackground);
        thirdImage.setBackground(imgBackground);
    }

    /**
     * A null list leaves every view and the click behaviour unchanged. An empty list only sets the
     * text to "共0件".
     */
    public void setData(List<OrderModel.OrderDrug> items) {
        if (items != null) {
            // The total sums amount over every item, not just the three pictured. For example,
            // amounts 2, 3, 1 and 4 show three thumbnails and "共10件".
            int totalAmount = 0;
            for (int i = 0; i < items.size(); i++) {
                OrderModel.OrderDrug item = items.get(i);
                totalAmount += item.amount;

                // 最多展示前三个商品的图片
                if (i == 0) {
                    firstImage.setVisibility(VISIBLE);
                    // Each slot gets a fresh request with the default drug image as placeholder
                    // while item.logo loads into that slot.
                    ImageRequest request = (ImageRequest) ImageLoader.newRequest();
                    request.placeholder(R.drawable.default_drug_img);
                    request.load(item.logo, firstImage);
                } else if (i == 1) {
                    secondImage.setVisibility(VISIBLE);
                    ImageRequest request = (ImageRequest) ImageLoader.newRequest();
                    request.placeholder(R.drawable.default_drug_img);
                    request.load(item.logo, secondImage);
                } else if (i == 2) {
                    thirdImage.setVisibility(VISIBLE);
                    ImageRequest request = (ImageRequest) ImageLoader.newRequest();
                    request.placeholder(R.drawable.default_drug_img);
                    request.load(item.logo, thirdImage);
                }
            }

            countText.setText("共" + totalAmount + "件");

            // Each setData call replaces the previous listener. The listener keeps a reference to
            // items and copies it only when tapped, so it reflects the list's contents at tap
            // time.
            setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {

                    // Copies each OrderDrug field by field into a DrugItem, in list order, to
                    // build the model sent to the activity.
                    OrderDrugListModel drugList = new OrderDrugListModel();
                    drugList.wholesaleDrugVOS = new ArrayList<>();
                    for (int i = 0; i < items.size(); i++) {
                        OrderModel.OrderDrug item = items.get(i);

                        DrugItem drugItem = new DrugItem();
                        drugItem.drugName = item.drugName;
                        drugItem.wholesaleId = item.wholesaleId;
                        drugItem.unit = item.unit;
                        drugItem.logo = item.logo;
                        drugItem.drugSpec = item.drugSpec;
                        drugItem.saleType = item.saleType;
                        drugItem.amount = item.amount;
                        drugItem.wholesaleName = item.wholesaleName;
                        drugItem.manufacturer = item.manufacturer;
                        drugItem.unitPrice = item.unitPrice;

                        drugList.wholesaleDrugVOS.add(drugItem);
                    }

                    Context context = getContext();
                    Intent intent = new Intent(context, OrderDrugListActivity.class);
                    // The receiving activity must read the list under this same key,
                    // "EXTRA_DRUG_LIST".
                    intent.putExtra("EXTRA_DRUG_LIST", drugList);
                    context.startActivity(intent);
                }
            });
        }
    }
}
