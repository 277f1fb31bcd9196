/*
 * Fills the product detail screen once the product request succeeds. onSuccess stores the returned
 * DrugDetail on the activity, where the click listeners and the broadcast receiver read it later,
 * then fills the image banner, price, minimum-purchase line, detail rows, favorite icon and
 * add-to-cart button state. onError, onEvent and handle all call showNoData; the first two also
 * toast the message.
 */
package app.productdetail.listener;

import app.utils.AppUtils;

import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import app.wholesale.model.DrugDetail;

import androidx.core.content.ContextCompat;

import lib.ui.common.view.ClickUtils;
import com.eltetor.baseview.widget.drawable.BorderDrawable;
import app.request.RequestListener;
import app.request.model.LoadRequest;

import cn.pelrino.leyogo.R;
import cn.pelrino.leyogo.home.component.productdetail.activity.ProductDetailActivity;

import home.banner.model.BannerInfo;

import java.util.ArrayList;
import java.util.List;

public class ProductDetailLoadCallback implements RequestListener {
    public final ProductDetailActivity activity;

    public ProductDetailLoadCallback(ProductDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(String tag, Object data, List dataList, String msg, String action) {
        // Assigned before the null check, so a null result also clears any product stored earlier,
        // and the listeners that test productDetail then do nothing.
        activity.productDetail = (DrugDetail) data;
        if (activity.productDetail != null) {
            if (AppUtils.isNotEmpty(activity.productDetail.logos)) {
                List<BannerInfo> list = new ArrayList<>();
                // One banner entry per logo URL in list order; the label shown here is hidden
                // again by PageIndicatorListener when there is only one image.
                for (int i = 0; i < activity.productDetail.logos.size(); i++) {
                    BannerInfo info = new BannerInfo();
                    info.picUrl = activity.productDetail.logos.get(i);
                    list.add(info);
                }
                activity.banner.set(list);
                activity.bannerIndexTv.setVisibility(View.VISIBLE);
            } else {
                // With no logos the banner still gets a single entry, whose picUrl is empty, and
                // the index label is hidden.
                List<BannerInfo> list = new ArrayList<>();
                BannerInfo info = new BannerInfo();
                info.picUrl = "";
                list.add(info);
                activity.banner.set(list);
                activity.bannerIndexTv.setVisibility(View.INVISIBLE);
            }
            activity.priceTv.setText(activity.productDetail.purchasePrice);
            String haveInvoice = activity.productDetail.haveInvoice == 1 ? "" : "";
            activity.priceUnitTv.setText(new StringBuilder("").append(activity.productDetail.purchaseUnit).append(haveInvoice));
            int colorText = ContextCompat.getColor(activity, R.color._f78429);
            // A null startUp becomes an empty string so the format call and the span below never
            // receive null.
            String price = activity.productDetail.startUp == null ? "" : activity.productDetail.startUp;
            String startUpString = activity.getString(R.string.product_detail_startup_buy_box,
                    price, activity.productDetail.purchaseUnit);
            TextView textView = activity.buyBoxNumberTv;
            SpannableStringBuilder builder = new SpannableStringBuilder(
                    startUpString);
            ForegroundColorSpan fcs =
                    new ForegroundColorSpan(colorText);
            // The span colours the first occurrence of the price in the formatted text; for
            // example, with text "Buy 5 box" and price "5", startIndex is 4 and the span covers
            // [4, 5).
            int startIndex = startUpString.indexOf(price);
            builder.setSpan(fcs, startIndex, startIndex + price.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            textView.setText(builder);

            activity.drugNameTitleTv.setText(activity.productDetail.briefly);
            // Each row is filled by the activity's helper from its text view, its container and
            // the value; the last flag is true only for the packing number, and whole pieces use
            // the numeric variant.
            activity.setTextOrHide(activity.drugNameTv, activity.drugNameLl, activity.productDetail.drugName, false);
            activity.setTextOrHide(activity.drugSpecTv, activity.drugSpecLl, activity.productDetail.standard, false);
            activity.setTextOrHide(activity.manufacturerTv, activity.manufacturerLl, activity.productDetail.manufacturer, false);
            activity.setTextOrHide(activity.boxNumberTv, activity.boxNumberLl, activity.productDetail.packagingNum, true);
            activity.setTextOrHide(activity.dateValidityTv, activity.dateValidityLl, activity.productDetail.validityPeriod, false);
            activity.setTextOrHide(activity.approvalTv, activity.approvalLl, activity.productDetail.approvalNumber, false);
            activity.setTextOrHide(activity.dateProduceTv, activity.dateProduceLl, activity.productDetail.productionDate, false);
            activity.setNumberOrHide(activity.wholeNumberTv, activity.wholeNumberLl, activity.productDetail.wholePiecesNum);
            activity.setTextOrHide(activity.batchNumberTv, activity.batchNumberLl, activity.productDetail.batchId, false);
            // Retail price and gross margin come from the cart data, so without addCartOut these
            // two rows keep whatever state they already had.
            if (activity.productDetail.addCartOut != null) {
                activity.setTextOrHide(activity.retailPriceTv, activity.retailPriceLl, activity.productDetail.addCartOut.recommendedPriceStr, false);
                activity.setTextOrHide(activity.grossMarginTv, activity.grossMarginLl, activity.productDetail.addCartOut.grossMargin, false);
            }
            // Chosen from favorFlag, which FavoriteCallback and UnfavoriteCallback update on later
            // toggles.
            if (activity.productDetail.favorFlag) {
                activity.favoriteIv.setImageResource(R.drawable.img_favorite_select);
            } else {
                activity.favoriteIv.setImageResource(R.drawable.img_favorite_normal);
            }
            /*不可销售*/
            if (AppUtils.isInvalidStatus(activity.productDetail.wholesaleStatus)) {
                // Turns the button into a disabled grey pill: a background with 44 dp corner
                // radius, resized to 280 by 44 dp.
                activity.joinInCartTv.setText(R.string.text_wholesale_fail);
                BorderDrawable.Builder backgroundBuilder = new BorderDrawable.Builder();
                backgroundBuilder.solidColor = activity.getResources().getColor(R.color._cccccc);
                backgroundBuilder.cornerRadius = ClickUtils.dpToPx(activity, 44.0F);
                BorderDrawable background = backgroundBuilder.build();
                activity.joinInCartTv.setBackground(background);
                ViewGroup.LayoutParams params = activity.joinInCartTv.getLayoutParams();
                params.width = ClickUtils.dpToPx(activity, 280);
                params.height = ClickUtils.dpToPx(activity, 44);
                activity.joinInCartTv.setLayoutParams(params);
                activity.joinInCartTv.setEnabled(false);
                /*可以销售*/
            } else if (AppUtils.isWholesaleOnSale(activity.productDetail.wholesaleStatus)) {
                // This branch restores text, background and enabled state but not the size set
                // above; a status matching neither check leaves the button untouched.
                activity.joinInCartTv.setText(R.string.text_add_cart);
                activity.joinInCartTv.setBackgroundResource(R.drawable.img_normal_botton_long);
                activity.joinInCartTv.setEnabled(true);
            }
        }
    }

    @Override
    public void onError(String msg) {
        activity.showNoData();
        activity.showToast(msg);
    }

    @Override
    public void onEvent(String action, String msg, String trigger) {
        activity.showNoData();
        activity.showToast(msg);
    }

    @Override
    public boolean handle(LoadRequest loadRequest) {
        // Returns true after showNoData, the same as the favorite callbacks.
        activity.showNoData();
        return true;
    }
}
