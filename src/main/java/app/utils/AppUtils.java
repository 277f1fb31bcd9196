/*
 * Static helpers shared across screens. Intent builders open home tabs and the product, web,
 * search, delivery and payment pages. Small checks cover empty collections, sale status, input
 * formats, decimal sums and URL queries, and further helpers request camera and storage
 * permissions. updateCartAmounts and updateWholesaleList share ACTION_WHOLESALE_LIST and
 * EXTRA_NUMBER_OF_CART with receivers added by registerReceiver. Other helpers build order
 * buttons, hide the keyboard, save images and set exit animations. Most openers end in
 * startActivity at the bottom, which adds a new-task flag when the context is not an Activity.
 */
package app.utils;

import android.Manifest;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;
import android.widget.Toast;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import app.auth.callback.AuthorityCallback;
import app.auth.login.LoginManager;
import app.base.BaseActivity;
import app.drug.catalog.WholesaleListResult;
import app.order.action.OrderAction;
import app.order.list.callback.OrderDataListener;
import app.order.list.model.OrderBean;
import app.pay.base.PayRequest;
import app.pay.enums.ProductType;
import app.payment.api.PaymentApi;
import app.permission.PermissionCallbackAdapter;
import app.permission.PermissionResultListener;
import app.scan.nav.HomeScanNavigator;
import app.search.model.SearchFilter;
import app.share2.QqShareCallback;
import app.share2.ShareFinishListener;

import auth.certification.api.CertificationApi;

import cart.response.CartDrugItem;

import cn.pelrino.leyogo.base.common.largedisplay.DisplayLargeImageActivity;
import cn.pelrino.leyogo.base.common.webview.LYGWebViewActivity;
import cn.pelrino.leyogo.base.permission.PermissionHelper;
import cn.pelrino.leyogo.home.HomeActivity;
import cn.pelrino.leyogo.home.HomeManager;
import cn.pelrino.leyogo.home.component.cart.activity.ShoppingCartActivity;
import cn.pelrino.leyogo.home.component.orderdetail.activity.OrderDetailDeliveryActivity;
import cn.pelrino.leyogo.home.component.productdetail.activity.ProductDetailActivity;
import cn.pelrino.leyogo.payment.activity.SelectPaymentTypeActivity;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.eltetor.baseview.widget.drawable.BorderDrawable;
import com.eltetor.common.PermissionUtil;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import lib.ui.common.view.ClickUtils;

/**
 * 页面跳转与常用判断。
 * 首页标签序号：0 首页，1 推荐，2 全部，3 购物车，4 我的。
 */
public class AppUtils {

    /**
     * 商品或购物车数量变化的广播，附带 extra_number_of_cart（CartDrugItem 列表）
     */
    public static final String ACTION_WHOLESALE_LIST = "action_wholesale_list";
    /**
     * updateCartAmounts writes the CartDrugItem list under this key and updateWholesaleList reads
     * it back, so both must keep the same string.
     */
    public static final String EXTRA_NUMBER_OF_CART = "extra_number_of_cart";
    /**
     * 搜索页尚未收入本工程，按类名打开
     */
    public static final String SEARCH_ACTIVITY = "cn.pelrino.leyogo.home.component.search.activity.LeYoGoSearchActivity";
    /**
     * Activities named by string resolve only at start time; a wrong name fails with
     * ActivityNotFoundException when opened, not at compile time.
     */
    public static final String SEARCH_RESULT_ACTIVITY = "cn.pelrino.leyogo.home.component.search.activity.LeYoGoSearchResultActivity";
    public static final String DELIVERY_ADDRESS_ACTIVITY = "cn.pelrino.leyogo.home.component.confirmorder.activity.MyDeliveryAddressActivity";
    public static final String EXTRA_SEARCH_PARAM = "searchParamModel";

    /**
     * 扫码页打开时置为 false
     */
    public static boolean scanRequested;

    // ---------------------------------------------------------------- 判断

    public static boolean isEmpty(Collection collection) {
        // Null and empty both count as empty.
        return collection == null || collection.isEmpty();
    }

    public static boolean isNotEmpty(Collection collection) {
        return !isEmpty(collection);
    }

    public static boolean isNotNull(Object object) {
        return object != null;
    }

    /**
     * 0、1 为可售
     */
    public static boolean isWholesaleOnSale(int wholesaleStatus) {
        // For example, status 1 is on sale, while 2 or -1 is not.
        return wholesaleStatus == 0 || wholesaleStatus == 1;
    }

    /**
     * 可售以外的状态（下架、失效等）
     */
    public static boolean isInvalidStatus(int wholesaleStatus) {
        return !isWholesaleOnSale(wholesaleStatus);
    }

    /**
     * 格式校验。type 1 手机号，6 身份证号，9 银行卡号；其它 type 不通过。
     */
    public static boolean checkFormat(int type, String text) {
        // A null text fails every type.
        if (text == null) {
            return false;
        }
        switch (type) {
            case 1:
                // Exactly 11 digits starting with 1: 12345678901 passes, and a 12-digit string
                // fails.
                return text.matches("^1\\d{10}$");
            case 6:
                // 15 digits, or 17 digits followed by a digit or X/x; a 16-digit string fails.
                return text.matches("^(\\d{15}|\\d{17}[\\dXx])$");
            case 9:
                // 12 to 19 digits, with no spaces or separators.
                return text.matches("^\\d{12,19}$");
            default:
                return false;
        }
    }

    /**
     * 两个金额文字相加，文字须为数字
     */
    public static double sum(String first, String second) {
        // Adding as BigDecimal avoids binary rounding during the sum: "0.1" plus "0.2" is exactly
        // 0.3 before conversion to double. Text that is not a number throws NumberFormatException,
        // and null throws NullPointerException.
        return new BigDecimal(first).add(new BigDecimal(second)).doubleValue();
    }

    /**
     * url 中 ? 之后的参数，键值均为文字；没有参数时为空 Map。
     */
    public static Map<String, String> parseUrlQuery(String url) {
        Map<String, String> map = new HashMap<>();
        // Only the first ? starts the query; a url without one gives an empty map, and a null url
        // throws.
        int start = url.indexOf('?');
        if (start < 0) {
            return map;
        }
        // There is no URL decoding and no fragment stripping. Empty pieces from && are skipped, a
        // key without = maps to "", a later duplicate replaces the earlier one, and only the first
        // = splits: "p?x=1&y&x=2&k=a=b" gives x=2, y="" and k=a=b.
        for (String pair : url.substring(start + 1).split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            if (eq < 0) {
                map.put(pair, "");
            } else {
                map.put(pair.substring(0, eq), pair.substring(eq + 1));
            }
        }
        return map;
    }

    public static Uri getResourceUri(Context context, int resId) {
        // Builds an android.resource URI from the package name and the numeric resource id.
        return Uri.parse("android.resource://" + context.getPackageName() + "/" + resId);
    }

    // ---------------------------------------------------------------- 首页

    /**
     * 打开首页的某个标签；subIndex 为标签内的子页，-1 表示不切换。
     */
    public static void openMainTab(Context context, int tab, int subIndex) {
        Intent intent = new Intent(context, HomeActivity.class);
        // CLEAR_TOP with SINGLE_TOP finishes the activities above an existing HomeActivity and
        // hands it the new intent instead of creating another instance.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        intent.putExtra("in_tab", tab);
        intent.putExtra("in_sub_index", subIndex);
        startActivity(context, intent);
    }

    public static void openMain(Context context, int tab) {
        // Opens the tab with HomeManager's default sub-page constant.
        openMainTab(context, tab, HomeManager.SUB_TAB.DEFAULT);
    }

    public static void openMainPage(Context context) {
        // 与 startLoginActivity 一样，BaseActivity 带上本页的目标页面与商品 id（冷启动的外部链接）
        if (context instanceof BaseActivity) {
            backToHome((BaseActivity) context);
            return;
        }
        // Other contexts carry no target page or product id, only the default tab.
        openMain(context, HomeManager.TAB.DEFAULT);
    }

    /**
     * 回到已打开的首页，并带上本页的目标页面与商品 id（例如外部链接打开的商品详情）。
     */
    public static void backToHome(BaseActivity activity) {
        Intent intent = new Intent(activity, HomeActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        intent.putExtra("flag_to_Activity", activity.targetActivity);
        intent.putExtra("flag_wholesale_id", activity.wholesaleId);
        // Started directly on the activity, so no new-task flag is needed.
        activity.startActivity(intent);
    }

    /**
     * 首页在前台时，点“我的”页的门店名与点首页导航栏左侧按钮一样，弹出门店切换。
     */
    public static void openStoreSwitch(Activity activity) {
        // Does nothing unless the activity is HomeActivity; performClick runs the left layout's
        // own click listener, so the switch behaves as if tapped.
        if (activity instanceof HomeActivity) {
            ((HomeActivity) activity).getNavigationBar().views.leftLayout.performClick();
        }
    }

    // ---------------------------------------------------------------- 页面

    public static void openProductDetail(Context context, String wholesaleId) {
        // Same as passing null extras.
        openProductDetail(context, wholesaleId, null);
    }

    /**
     * extras 不为 null 时一并放入
     */
    public static void openProductDetail(Context context, String wholesaleId, Bundle extras) {
        Intent intent = new Intent(context, ProductDetailActivity.class);
        if (extras != null) {
            intent.putExtras(extras);
        }
        // Put after extras, so this id wins over any flag_wholesale_id already in extras.
        intent.putExtra("flag_wholesale_id", wholesaleId);
        startActivity(context, intent);
    }

    public static void openWebPage(Context context, String url) {
        Intent intent = new Intent(context, LYGWebViewActivity.class);
        intent.putExtra("url", url);
        startActivity(context, intent);
    }

    /**
     * 查看订单物流
     */
    public static void openDeliveryInfo(Context context, int orderId) {
        Intent intent = new Intent(context, OrderDetailDeliveryActivity.class);
        // The order id goes under EXTRA_ORDER_ID as an int.
        intent.putExtra("EXTRA_ORDER_ID", orderId);
        startActivity(context, intent);
    }

    /**
     * 收货地址
     */
    public static void openDeliveryInfo(Context context) {
        // This overload, without an order id, opens the address page by class name rather than the
        // order delivery page.
        startActivity(context, new Intent().setClassName(context, DELIVERY_ADDRESS_ACTIVITY));
    }

    /**
     * 购物车页
     */
    public static void openHelpPage(Context context) {
        startActivity(context, new Intent(context, ShoppingCartActivity.class));
    }

    /**
     * 搜索输入页
     */
    public static void openSearch(Context context, SearchFilter filter) {
        Intent intent = new Intent().setClassName(context, SEARCH_ACTIVITY);
        // Both search pages take the same SearchFilter under EXTRA_SEARCH_PARAM.
        intent.putExtra(EXTRA_SEARCH_PARAM, filter);
        startActivity(context, intent);
    }

    /**
     * 按条件直接打开搜索结果页
     */
    public static void startSearch(Context context, SearchFilter filter) {
        Intent intent = new Intent().setClassName(context, SEARCH_RESULT_ACTIVITY);
        intent.putExtra(EXTRA_SEARCH_PARAM, filter);
        startActivity(context, intent);
    }

    /**
     * 大图浏览
     */
    public static void previewImage(Activity activity, String imageUrl) {
        ArrayList<String> sources = new ArrayList<>();
        // The viewer gets a one-item list, starting at index 0.
        sources.add(imageUrl);
        Intent intent = new Intent(activity, DisplayLargeImageActivity.class);
        intent.putExtra("src", sources);
        intent.putExtra("index", 0);
        activity.startActivity(intent);
    }

    /**
     * 支付方式选择页。params 可为 null（已有订单只凭 orderId 支付）。
     */
    public static void pay(Context context, int orderId, PayRequest params, String needPay, ProductType businessType) {
        Intent intent = new Intent(context, SelectPaymentTypeActivity.class);
        intent.putExtra("orderId", orderId);
        intent.putExtra("needPay", needPay);
        intent.putExtra("paymentIdGeneralParamsModel", params);
        // needPay stays text and businessType goes as the enum itself; the receiving page must
        // read them with the matching types.
        intent.putExtra("businessType", businessType);
        startActivity(context, intent);
    }

    /**
     * 拨号界面，不直接呼出
     */
    public static void callPhone(Context context, String phone) {
        // ACTION_DIAL only fills in the dialer, so no call permission is required; the URI is tel:
        // plus the raw number.
        startActivity(context, new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phone)));
    }

    /**
     * 联系供货商
     */
    public static void openCustomerService(Context context) {
        // The number comes from LoginManager's partner phone.
        callPhone(context, LoginManager.getPartnerPhone());
    }

    /**
     * 实名通过后查询采购资质，由 AuthorityCallback 决定去向
     */
    public static void proceedAfterRealName(Context context) {
        CertificationApi.getUserPurchaseStatus(new AuthorityCallback(context));
    }

    /**
     * 扫码：先申请相机权限
     */
    public static void openActionPage(Context context) {
        // Empty tips; HomeScanNavigator receives the camera permission result.
        startNavigation(context, "", new HomeScanNavigator(context));
    }

    // ---------------------------------------------------------------- 权限

    /**
     * 申请相机权限，结果交给 navigator（如 LoginScanNavigator）。
     */
    public static void startNavigation(Context context, String tips, PermissionResultListener navigator) {
        // Only CAMERA is requested; PermissionCallbackAdapter relays the outcome to navigator.
        PermissionUtil.requestPermissions(context, new String[]{Manifest.permission.CAMERA}, new PermissionCallbackAdapter(navigator));
    }

    /**
     * 申请存储权限
     */
    public static void requestPermission(Activity activity, String tips, PermissionResultListener listener) {
        // Delegates to PermissionHelper with the tips text and listener.
        PermissionHelper.requestStoragePermission(activity, tips, listener);
    }

    // ---------------------------------------------------------------- 广播与数量

    /**
     * 接收 action_wholesale_list 广播，页面销毁时由调用方注销
     */
    public static void registerReceiver(Activity activity, BroadcastReceiver receiver) {
        // Registered with LocalBroadcastManager, so it only hears in-process broadcasts and must
        // be unregistered through LocalBroadcastManager, not Context.unregisterReceiver.
        LocalBroadcastManager.getInstance(activity).registerReceiver(receiver, new IntentFilter(ACTION_WHOLESALE_LIST));
    }

    /**
     * 广播购物车中这些商品的新数量，列表页据此更新角标。
     */
    public static void updateCartAmounts(Context context, List<CartDrugItem> items) {
        Intent intent = new Intent(ACTION_WHOLESALE_LIST);
        // Copied into an ArrayList because putParcelableArrayListExtra takes only that type; a
        // null items list throws here.
        intent.putParcelableArrayListExtra(EXTRA_NUMBER_OF_CART, new ArrayList<>(items));
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }

    /**
     * 按广播里的数量更新列表中同 id 商品的已加购数量，就地修改。
     */
    public static void updateWholesaleList(List list, Intent intent) {
        // Read before the null check, so a null intent throws; a missing extra or a null list
        // leaves everything unchanged.
        ArrayList<CartDrugItem> cartItems = intent.getParcelableArrayListExtra(EXTRA_NUMBER_OF_CART);
        if (list == null || cartItems == null) {
            return;
        }
        for (Object item : list) {
            // The list may mix row types; only WholesaleDrugLite rows are updated.
            if (!(item instanceof WholesaleListResult.WholesaleDrugLite)) {
                continue;
            }
            WholesaleListResult.WholesaleDrugLite drug = (WholesaleListResult.WholesaleDrugLite) item;
            for (CartDrugItem cartItem : cartItems) {
                // Ids compare as text via String.valueOf. If several cart entries share an id the
                // last one wins, so entries with amounts 2 then 5 leave joinCarAmount at 5.
                if (String.valueOf(drug.wholesaleId).equals(cartItem.wholesaleId)) {
                    drug.joinCarAmount = cartItem.drugAmount;
                }
            }
        }
    }

    /**
     * 再次购买的结果弹出后，刷新底部购物车数量
     */
    public static void afterDialogShown(Context context) {
        // A bare action_tab_cart_num broadcast with no extras, sent in-process only.
        LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent("action_tab_cart_num"));
    }

    /**
     * 再次购买后点“去购物车”
     */
    public static void afterConfirmDismissed(Context context) {
        // Opens the home page on the cart tab.
        openMain(context, HomeManager.TAB.CART);
    }

    /**
     * 支付成功：通知各列表有新订单
     */
    public static void notifyPaySuccess(Activity activity) {
        // An in-process action_new_order_create broadcast with no extras.
        LocalBroadcastManager.getInstance(activity).sendBroadcast(new Intent("action_new_order_create"));
    }

    // ---------------------------------------------------------------- 其它

    /**
     * 取订单的分享内容后分享到 QQ，结束后调用 listener。shareType 目前只有 0。
     */
    public static void shareToQQ(Activity activity, int businessCode, int businessType, int shareType, ShareFinishListener listener) {
        // The order's share content is fetched through PaymentApi, and QqShareCallback takes over
        // from there.
        PaymentApi.requestOrderInfo(businessCode, businessType, new QqShareCallback(activity, listener));
    }

    /**
     * 订单列表的操作按钮，点击交给 handler
     */
    public static TextView createActionButton(Context context, String text, final OrderAction action, final OrderBean order, final OrderDataListener handler) {
        TextView button = new TextView(context);
        button.setText(text);
        // Size 13 in sp, the default unit of setTextSize(float).
        button.setTextSize(13);
        button.setGravity(Gravity.CENTER);
        // 付款用橙色，其它为灰色
        int color = action == OrderAction.TO_PAY ? Color.parseColor("#f78429") : Color.parseColor("#666666");
        button.setTextColor(color);
        BorderDrawable.Builder builder = new BorderDrawable.Builder();
        builder.strokeWidth = ClickUtils.dpToPx(context, 1);
        builder.strokeColor = color;
        // A 16dp radius, converted to pixels for this device.
        builder.cornerRadius = ClickUtils.dpToPx(context, 16);
        button.setBackground(builder.build());
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // order and action are captured when the button is built, so each button reports
                // its own pair.
                handler.onActionProc(order, action);
            }
        });
        return button;
    }

    public static void hideSoftInput(Activity activity) {
        View focus = activity.getCurrentFocus();
        // Falls back to the decor view when nothing has focus, so there is always a window token.
        View view = focus != null ? focus : activity.getWindow().getDecorView();
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    /**
     * 下载图片存入系统相册
     */
    public static void saveImage(final Context context, String imageUrl) {
        // The application context is kept for the callbacks so the toasts do not hold the page;
        // Glide.with(context) still ties the load to that context's lifecycle.
        final Context appContext = context.getApplicationContext();
        Glide.with(context).asBitmap().load(imageUrl).into(new CustomTarget<Bitmap>() {
            @Override
            public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                // insertImage returns null on failure, which shows the failure text; the title is
                // IMG_ plus the current millisecond time.
                String saved = MediaStore.Images.Media.insertImage(appContext.getContentResolver(), resource,
                        "IMG_" + System.currentTimeMillis(), null);
                Toast.makeText(appContext, TextUtils.isEmpty(saved) ? "保存失败" : "图片已保存到相册", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onLoadFailed(Drawable errorDrawable) {
                Toast.makeText(appContext, "保存失败", Toast.LENGTH_SHORT).show();
            }

            // Nothing to release here, since the bitmap is used only inside onResourceReady.
            @Override
            public void onLoadCleared(Drawable placeholder) {
            }
        });
    }

    /**
     * 页面切换动画。type 3 为返回（向右滑出）。
     */
    public static void applyTransition(Activity activity, int type) {
        // Only type 3 changes the animation; any other type keeps the default.
        if (type == 3) {
            activity.overridePendingTransition(android.R.anim.slide_in_left, android.R.anim.slide_out_right);
        }
    }

    /**
     * 页面关闭时的返回动画
     */
    public static void onActivityFinished(Activity activity) {
        // overridePendingTransition takes effect only when called right after finish() or
        // startActivity, so call this straight after finishing.
        applyTransition(activity, 3);
    }

    /**
     * 非 Activity 的 context 需要新任务栈
     */
    public static void startActivity(Context context, Intent intent) {
        // The platform rejects starting an activity from a non-Activity context without
        // FLAG_ACTIVITY_NEW_TASK.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }
}
