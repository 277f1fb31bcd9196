/*
 * Shows a drug list as a count line and a row of at most three 65dp thumbnails, each with a thin
 * light-gray border laid over it. The constructors inflate order_detail_drug_layout into this
 * view, and setData then finds the count text and the image row inside that inflated layout and
 * rebuilds the row from scratch. setData therefore depends on inflateLayout having run, which each
 * of the three constructors does first.
 */
package cn.pelrino.leyogo.home.component.orderdetail.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.order.model.WholesaleDrugVO;

import app.image.loader.ImageLoader;
import app.core.image.ImageOptions;
import app.image.loader.ImageLoaderBase;

import lib.ui.common.view.ClickUtils;

import com.eltetor.baseview.widget.drawable.BorderDrawable;

import cn.pelrino.leyogo.R;

import java.util.List;

public class OrderDetailDrugListLayout extends LinearLayout {
    public OrderDetailDrugListLayout(Context context) {
        super(context);
        inflateLayout();
    }

    public OrderDetailDrugListLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflateLayout();
    }

    public OrderDetailDrugListLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        inflateLayout();
    }

    /**
     * Inflates with this view as the parent, so the layout's views become children of this
     * LinearLayout and findViewById in setData can reach them.
     */
    public final void inflateLayout() {
        LayoutInflater.from(getContext()).inflate(R.layout.order_detail_drug_layout, this);
    }

    /**
     * 设置药品列表
     * @param drugList 药品列表
     */
    public void setData(List<WholesaleDrugVO> drugList) {
        //设置数量
        TextView quantityTv = findViewById(R.id.drug_list_layout_quantity_tv);
        //图片列表资源
        LinearLayout drugImageLl = findViewById(R.id.drug_list_layout_image_ll);
        //重新设置数据前清空已有视图
        drugImageLl.removeAllViews();

        // The count uses the full list size, even when only three images are shown. An empty list
        // shows 0, and since the start index is then -1, no images are added.
        quantityTv.setText(getContext().getString(R.string.drug_list_layout_quantity, drugList.size()));
        //倒序添加
        int index = drugList.size() > 3 ? 2 : drugList.size() -1;
        // Walks from the last shown item down to item 0 and inserts each one at position 0, so the
        // row ends up in list order. For five drugs the index is 2, giving i = 2, 1, 0 and a row
        // of items 0, 1, 2.
        for (int i = index; i >=0 ; i--) {
            //每个药品图片的RelativeLayout作为容器
            RelativeLayout frameLayout = new RelativeLayout(getContext());
            frameLayout.setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));

            //药品图片
            ImageView drugImageIv = new ImageView(getContext());
            LinearLayout.LayoutParams params =
                    new LinearLayout.LayoutParams(ClickUtils.dpToPx(getContext(), 65.0F), ClickUtils.dpToPx(getContext(), 65.0F));
            // Only the leftmost item, i = 0, gets no start margin, leaving a 10dp gap between
            // neighbours.
            if (i > 0) {
                params.setMarginStart(ClickUtils.dpToPx(getContext(), 10.0F));
            }
            drugImageIv.setLayoutParams(params);
            drugImageIv.setScaleType(ImageView.ScaleType.FIT_CENTER);
            ImageLoaderBase imageLoader = ImageLoader.getInstance();
            String logo = drugList.get(i).logo;
            ImageOptions.Builder optionsBuilder = new ImageOptions.Builder();
            optionsBuilder.loadingImageResId = R.drawable.ic_default_drug;
            ImageOptions options = new ImageOptions(optionsBuilder);
            ((ImageLoader) imageLoader).loadImage(logo, null, drugImageIv, options);

            View v = new View(getContext());
            // The border view reuses the image's params object, so it gets the same 65dp size and
            // the same margin as the image it covers.
            v.setLayoutParams(params);
            BorderDrawable.Builder borderBuilder = new BorderDrawable.Builder();
            borderBuilder.strokeWidth = 1;
            borderBuilder.strokeColor = Color.parseColor("#f0f0f0");
            v.setBackground(borderBuilder.build());
            //先添加图片，再添加覆盖其上的边框View
            frameLayout.addView(drugImageIv);
            frameLayout.addView(v);
            drugImageLl.addView(frameLayout, 0);
        }
    }
}
