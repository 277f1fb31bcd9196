/*
 * Product detail screen for one wholesale item. onCreate inflates the layout and wires each
 * control to a listener object that receives this activity. Every onResume shows a loading state,
 * requests the drug detail for wholesaleId with ProductDetailLoadCallback, and refreshes the small
 * cart count. The fields are public, which lets the listener and callback objects that are handed
 * this activity reach the views and productDetail. A receiver is registered on the first resume
 * and unregistered in onDestroy, which also posts an event; setNumberOrHide and setTextOrHide fill
 * an info row or hide it when there is nothing to show.
 */
package cn.pelrino.leyogo.home.component.productdetail.activity;

import app.utils.AppUtils;

import android.content.BroadcastReceiver;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.base.BaseActivity;
import app.event.EventBusHelper;
import app.request.ApiClient;
import app.request.RequestParams;
import app.config.ApiUrls;
import app.cart.buy.BuyPopupWindow;
import cart.manager.CartManager;
import app.order.list.api.OrderApi;
import app.productdetail.listener.AddCartClickListener;
import app.productdetail.listener.CloseClickListener;
import app.productdetail.listener.FavoriteCallback;
import app.productdetail.listener.ImagePreviewListener;
import app.productdetail.listener.PageIndicatorListener;
import app.productdetail.listener.ProductDetailLoadCallback;
import app.productdetail.listener.ProductInfoClickListener;
import app.productdetail.listener.ServiceClickListener;
import app.productdetail.listener.UnfavoriteCallback;
import app.productdetail.listener.WholesaleListReceiver;
import app.wholesale.model.DrugDetail;

import lib.ui.common.view.ClickUtils;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import cn.pelrino.leyogo.home.advertisement.adbanner.AdSlideBanner;
import cn.pelrino.leyogo.home.view.SmallCart;

import com.welvilio.agent.android.engine.external.ActivityInfo;

import java.util.Map;

/**
 * 项目名称：leyogo
 * 功能描述：商品详情Activity
 */
public class ProductDetailActivity extends BaseActivity {

    public ImageView closeIv;
    public SmallCart smallCart;
    public ImageView favoriteIv;
    public AdSlideBanner banner;
    public TextView bannerIndexTv;
    public TextView drugNameTitleTv;
    public TextView priceTv;
    public TextView priceUnitTv;
    public TextView buyBoxNumberTv;
    public ViewGroup drugInfoTitleLayout;
    public BuyPopupWindow popupWindow;
    //商品信息

    public TextView drugNameTv;
    public TextView drugSpecTv;
    public TextView manufacturerTv;
    public TextView boxNumberTv;
    public TextView dateValidityTv;
    public TextView batchNumberTv;
    public TextView dateProduceTv;
    public TextView retailPriceTv;
    public TextView approvalTv;
    public TextView wholeNumberTv;
    public TextView grossMarginTv;
    /**
     * Row containers for the value TextViews above, matched by name. setNumberOrHide and
     * setTextOrHide take such a pair and show or hide the whole row, not just the text.
     */
    public LinearLayout drugNameLl;
    public LinearLayout drugSpecLl;
    public LinearLayout manufacturerLl;
    public LinearLayout boxNumberLl;
    public LinearLayout dateValidityLl;
    public LinearLayout batchNumberLl;
    public LinearLayout dateProduceLl;
    public LinearLayout retailPriceLl;
    public LinearLayout approvalLl;
    public LinearLayout wholeNumberLl;
    public LinearLayout grossMarginLl;

    public TextView joinInCartTv;
    /**
     * Read by the favorite button handler for favorFlag, so it must be set before that button is
     * tapped; no method in this class assigns it.
     */
    public DrugDetail productDetail;
    /**
     * Stays null until the first onResume, and onDestroy only unregisters it when it was set.
     */
    public BroadcastReceiver loginReceiver;

    /**
     * Same effect as updateSmallCart, but callable with an activity reference instead of from an
     * instance method; the false argument is passed through to CartManager as it is.
     */
    public static void refreshSmallCart(ProductDetailActivity activity) {
        CartManager.refreshCartCount(activity.smallCart, false);
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The ActivityInfo start and end calls bracket the whole of onCreate, including
        // super.onCreate and setContentView.
        ActivityInfo.startTraceActivity(ProductDetailActivity.class.getName());
        super.onCreate(savedInstanceState);
        setStatusBarStyle(cn.pelrino.leyogo.R.color._ffffff, false);

        // Must come before initViews, since every findViewById there looks in this layout and
        // would return null without it.
        setContentView(cn.pelrino.leyogo.R.layout.productdetail_activity_product_detail);
        //初始化views
        initViews();
        ActivityInfo.endTraceActivity(ProductDetailActivity.class.getName());
    }

    @Override
    public void onResume() {
        ActivityInfo.resumeActivity(ProductDetailActivity.class.getName());
        super.onResume();
        // Runs on every resume, not just once, so coming back to this screen shows the loading
        // background again and sends a fresh detail request.
        showLoadingWithBackground();
        // wholesaleId must hold a decimal integer string; otherwise Integer.valueOf throws
        // NumberFormatException before any request is made.
        int wholesaleIdValue = Integer.valueOf(wholesaleId);
        ProductDetailLoadCallback loadCallback = new ProductDetailLoadCallback(this);
        Map<String, Object> params = new RequestParams();
        params.put("wholesaleId", wholesaleIdValue);
        new ApiClient().request(DrugDetail.class, ApiUrls.drugDetailUrl, params, loadCallback);
        updateSmallCart();

        // The receiver is created and registered on the first resume only. It is kept in
        // loginReceiver for onDestroy.
        if (loginReceiver == null) {
            loginReceiver = new WholesaleListReceiver(this);
            AppUtils.registerReceiver(this, loginReceiver);
        }
        ActivityInfo.endResumeTrace(ProductDetailActivity.class.getName());
    }


    private void initViews() {
        //初始化views
        closeIv = findViewById(cn.pelrino.leyogo.R.id.productdetail_activity_product_detail_iv_back);
        smallCart = findViewById(cn.pelrino.leyogo.R.id.productdetail_activity_product_detail_small_cart);
        favoriteIv = findViewById(cn.pelrino.leyogo.R.id.productdetail_activity_product_detail_iv_favorite);
        banner = findViewById(cn.pelrino.leyogo.R.id.productdetail_activity_product_detail_banner);
        bannerIndexTv = findViewById(cn.pelrino.leyogo.R.id.productdetail_activity_product_detail_tv_banner_index);
        drugNameTitleTv = findViewById(cn.pelrino.leyogo.R.id.productdetail_activity_product_detail_tv_drug_name_title);
        priceTv = findViewById(cn.pelrino.leyogo.R.id.productdetail_activity_product_detail_tv_price);
        priceUnitTv = findViewById(cn.pelrino.leyogo.R.id.productdetail_activity_product_detail_tv_price_unit);
        buyBoxNumberTv = findViewById(cn.pelrino.leyogo.R.id.productdetail_activity_product_detail_tv_buy_box_number);
        drugInfoTitleLayout = findViewById(cn.pelrino.leyogo.R.id.productdetail_activity_product_detail_cl_drug_info_title);
        //商品信息

        drugNameTv = findViewById(cn.pelrino.leyogo.R.id.productdetail_activity_product_detail_tv_drug_name);
        drugSpecTv = findViewById(cn.pelrino.leyogo.R.id.productdetail_activity_product_detail_tv_drug_spec);
        manufacturerTv = findViewById(cn.pelrino.leyogo.R.id.productdetail_activity_product_detail_tv_manufacturer);
        boxNumberTv = findViewById(cn.pelrino.leyogo.R.id.productdetail_activity_product_detail_tv_box_number);
        dateValidityTv = findViewById(cn.pelrino.leyogo.R.id.productdetail_activity_product_detail_tv_date_validity);
        batchNumberTv = findViewById(cn.pelrino.leyogo.R.id.productdetail_activity_product_detail_tv_batch_number);
        dateProduceTv = findViewById(cn.pelrino.leyogo.R.id.productdetail_activity_product_detail_tv_date_produce);
        retailPriceTv = findViewById(cn.pelrino.leyogo.R.id.productdetail_activity_product_detail_tv_retail_price);
        approvalTv = findViewById(cn.pelrino.leyogo.R.id.productdetail_activity_product_detail_tv_approval);
        wholeNumberTv = findViewById(cn.pelrino.leyogo.R.id.productdetail_activity_product_detail_tv_whole_number);
        grossMarginTv = findViewById(cn.pelrino.leyogo.R.id.productdetail_activity_product_detail_tv_gross_margin);

        drugNameLl = findViewById(cn.pelrino.leyogo.R.id.productdetail_activity_product_detail_tv_drug_name_ll);
        drugSpecLl = findViewById(cn.pelrino.leyogo.R.id.productdetail_activity_product_detail_tv_drug_spec_ll);
        manufacturerLl = findViewById(cn.pelrino.leyogo.R.id.productdetail_activity_product_detail_tv_manufacturer_ll);
        boxNumberLl = findViewById(cn.pelrino.leyogo.R.id.productdetail_activity_product_detail_tv_box_number_ll);
        dateValidityLl = findViewById(cn.pelrino.leyogo.R.id.productdetail_activity_product_detail_tv_date_validity_ll);
        batchNumberLl = findViewById(cn.pelrino.leyogo.R.id.productdetail_activity_product_detail_tv_batch_number_ll);
        dateProduceLl = findViewById(cn.pelrino.leyogo.R.id.productdetail_activity_product_detail_tv_date_produce_ll);
        retailPriceLl = findViewById(cn.pelrino.leyogo.R.id.productdetail_activity_product_detail_tv_retail_price_ll);
        approvalLl = findViewById(cn.pelrino.leyogo.R.id.productdetail_activity_product_detail_tv_approval_ll);
        wholeNumberLl = findViewById(cn.pelrino.leyogo.R.id.productdetail_activity_product_detail_tv_whole_number_ll);
        grossMarginLl = findViewById(cn.pelrino.leyogo.R.id.productdetail_activity_product_detail_tv_gross_margin_ll);

        joinInCartTv = findViewById(cn.pelrino.leyogo.R.id.productdetail_activity_product_detail_tv_join_in_cart);
        // Makes the banner's point drawables transparent, so its built-in point indicator does not
        // show.
        banner.setPointDrawableResId(android.R.color.transparent);
        //关闭按钮
        closeIv.setOnClickListener(new CloseClickListener(this));
        //收藏按钮
        favoriteIv.setOnClickListener(v -> {
            // Repeated taps within the fast-click window are dropped, so one quick double tap
            // cannot send two requests.
            if (ClickUtils.isFastClick()) {
                return;
            }
            // The choice between the two calls depends on the flag as last stored in
            // productDetail: false sends getWholesaleDetail with FavoriteCallback, true sends
            // getWholesaleExtra with UnfavoriteCallback, and both callbacks receive this activity.
            boolean isFavorite = productDetail.favorFlag;
            // The loading state is shown before either request is sent.
            showLoadingWithBackground();
            if (!isFavorite) {
                OrderApi.getWholesaleDetail(wholesaleId, new FavoriteCallback(this));
            } else {
                OrderApi.getWholesaleExtra(wholesaleId, new UnfavoriteCallback(this));
            }
        });
        //点击商品信息标题栏
        drugInfoTitleLayout.setOnClickListener(new ProductInfoClickListener(this));
        //图片预览轮播事件
        banner.setOnPageClickListener(new ImagePreviewListener(this));
        //页面指示器
        banner.setOnPageChangeListener(new PageIndicatorListener(this));
        //购物车
        smallCart.setOnClickListener(new ServiceClickListener(this));
        //点击加入购物车
        joinInCartTv.setOnClickListener(new AddCartClickListener(this));

    }


    //转换显示判断项目信息项目隐藏和显示设置
    public final void setNumberOrHide(final TextView target, LinearLayout linearLayout, int number) {
        // Any exception hides the row and leaves the text as it was.
        try {
            // Example: 5 shows the row with the text 5, while 0 or -3 hides the row and clears the
            // text.
            if (number > 0) {
                linearLayout.setVisibility(View.VISIBLE);
                target.setText(number+"");
            }else{
                linearLayout.setVisibility(View.GONE);
                target.setText("");
            }
        } catch (Exception exception) {
            linearLayout.setVisibility(View.GONE);
        }
    }

    /**
     * In number mode, content must parse as an int. For example, "12" shows 12 and "0" hides the
     * row. "abc" or null throws NumberFormatException, and the catch turns that into a hidden row.
     */
    public final void setTextOrHide(final TextView target, LinearLayout linearLayout, String content, boolean isNumberMode) {
        try {
            if (isNumberMode) {
                setNumberOrHide(target, linearLayout, Integer.parseInt(content));
            }else{
                // In text mode the text is set first. Null content then throws at isEmpty and the
                // catch hides the row, while an empty string hides it through the normal branch.
                target.setText(content);
                if(content.isEmpty()){
                    linearLayout.setVisibility(View.GONE);
                }else{
                    linearLayout.setVisibility(View.VISIBLE);
                }
            }
        } catch (Exception exception) {
            linearLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The null check covers an activity destroyed before its first onResume, when no receiver
        // was registered.
        if (loginReceiver != null) {
            LocalBroadcastManager.getInstance(this).unregisterReceiver(loginReceiver);
        }
        // Posts a wrapped event with code 2 and a plain Object on every destroy, whether or not a
        // receiver was registered.
        EventBusHelper.post(EventBusHelper.wrap(2, new Object()));
    }

    /**
     * Refreshes the small cart badge; onResume calls it each time.
     */
    public final void updateSmallCart() {
        CartManager.refreshCartCount(smallCart, false);
    }
}
