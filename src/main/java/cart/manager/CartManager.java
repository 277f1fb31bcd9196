/*
 * Keeps the cart's state in static fields shared with CartEditManager, and talks to the cart
 * endpoints through ApiClient, reporting most outcomes through CartCallback. loadCart refills
 * everything: the display list cartItems, validItems, invalidItems, and a snapshot of each valid
 * line's cartId, amount and chosen state. Edits are queued with addModification and sent by
 * modifyCart, which first drops any entry that matches the snapshot, so loadCart must run before
 * edits for that filter to work. addToCart, modifyCart and deleteSelected pass changed amounts to
 * AppUtils.updateCartAmounts, and refreshCartCount and deleteSelected adjust cartCount.
 */
package cart.manager;

import app.utils.AppUtils;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import app.request.ApiClient;
import app.request.RequestParams;
import app.config.ApiUrls;

import app.core.LoggingBase;
import app.request.model.LoadRequest;
import app.request.RequestListener;

import cart.response.CartDrugItem;
import cart.response.CartInfoResponse;
import cart.response.SwitchStoreResponse;

import cn.pelrino.leyogo.home.view.SmallCart;

import store.partner.popup.ChangeStoreDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class CartManager extends LoggingBase {

    /**
     * One request may call both methods: several handlers call onResult and then onError with the
     * server message, even when the result is true.
     */
    public interface CartCallback {
        void onResult(boolean success);

        void onError(String msg);
    }

    /**
     * Display list for the cart screen: the valid items, then, when any items are invalid, a
     * header row followed by the invalid items.
     */
    public static ArrayList<CartDrugItem> cartItems = new ArrayList<>();
    public static ArrayList<CartDrugItem> snapshotItems = new ArrayList<>();  // 快照（未经编辑，加载原始数据）
    public static ArrayList<CartDrugItem> modifiedItems = new ArrayList<>();  // 记录改变的数据
    public static ArrayList<CartDrugItem> validItems = new ArrayList<>();     // 有效商品列表
    public static ArrayList<CartDrugItem> invalidItems = new ArrayList<>();   // 无效商品列表

    /**
     * loadCart sets this to the full size of cartItems, header row included; refreshCartCount
     * replaces it and deleteSelected reduces it.
     */
    public static int cartCount = 0;
    public static double totalMoney = 0.0;
    public static double totalDiscount = 0.0;
    public static double deliveryFloor = 0.0;   //起送价
    public static double deliveryFee = 0.0;     //配送费
    /**
     * Number of ids in the last delete request, kept so the response handler can subtract it from
     * cartCount.
     */
    public static int deleteCount = 0;
    public static String drugInfoSummary;
    /**
     * Position of the invalid-section header in cartItems, or -1 when there are no invalid items.
     */
    public static int invalidIndex;

    // ========================= 添加商品 ========================= //

    public static void addToCart(Activity activity, String wholesaleId, int quantity, CartCallback callback) {
        ensureLists();

        RequestListener cb = new RequestListener() {
            // Returning true here leaves the outcome to onSuccess, onEvent and onError; the other
            // requests in this class do their work in handle and return false.
            @Override
            public boolean handle(LoadRequest request) {
                return true;
            }

            @Override
            public void onSuccess(String code, Object data, List list, String message, String jsonStr) {
                // A switch answer shows a dialog for the other store and reports success without
                // updating local amounts.
                SwitchStoreResponse response = (SwitchStoreResponse) data;
                if (response.switchStore) {  // 切换供应商
                    ChangeStoreDialog popup = new ChangeStoreDialog(activity);
                    popup.setTargetPartnerId(response.switchStoreId);
                    popup.showMessage(response.message);
                    popup.show();

                    if (callback != null) {
                        callback.onResult(true);
                    }
                } else {
                    // The new amount goes to AppUtils.updateCartAmounts as a one-item list, and
                    // then the local "action_cart_list_update" broadcast is sent.
                    CartDrugItem temp = new CartDrugItem();
                    temp.wholesaleId = wholesaleId;
                    temp.drugAmount = quantity;

                    if (callback != null) {
                        callback.onResult(true);
                        callback.onError(message);
                    }

                    ArrayList<CartDrugItem> update_list = new ArrayList<>();
                    update_list.add(temp);
                    AppUtils.updateCartAmounts(activity, update_list);
                    LocalBroadcastManager.getInstance(activity).sendBroadcast(new Intent("action_cart_list_update"));
                }
            }

            @Override
            public void onError(String response) {
                if (callback != null) {
                    callback.onResult(false);
                }
            }

            // An event counts as a failure and passes its message on.
            @Override
            public void onEvent(String code, String message, String jsonStr) {
                if (callback != null) {
                    callback.onResult(false);
                    callback.onError(message);
                }
            }
        };
        RequestParams params = new RequestParams();
        params.put("wholesaleId", wholesaleId);
        params.put("amount", quantity);

        ApiClient request = new ApiClient();
        request.sendRequest(SwitchStoreResponse.class, ApiUrls.joinShoppingCartUrl, params, cb);
    }

    // ========================= 修改商品 ========================= //

    public static void modifyCart(Activity activity, CartCallback callback) {
        // 过滤未修改的商品
        if (snapshotItems != null) {
            // Filtering removes entries from the static list itself: an entry goes when a snapshot
            // line has the same cartId, isChosen and drugAmount. Example: a line loaded at amount
            // 3, raised to 5 and lowered back to 3 is dropped and not sent.
            Iterator<CartDrugItem> it = modifiedItems.iterator();
            while (it.hasNext()) {
                CartDrugItem modified = it.next();
                // 数据本身没有发生变化，那么就不需要
                for (CartDrugItem original : snapshotItems) {
                    if (modified.cartId.equals(original.cartId) && modified.isChosen == original.isChosen && modified.drugAmount == original.drugAmount) {
                        it.remove();
                        break;
                    }
                }
            }
        }

        // 没有数据变更，直接回调 true
        if (modifiedItems.isEmpty()) {
            if (callback != null) {
                callback.onResult(true);
            }
            modifiedItems.clear();
            return;
        }

        // modify is the same list object as modifiedItems, not a copy, so the handler's clear also
        // empties it.
        ArrayList<CartDrugItem> modify = modifiedItems;

        RequestListener cb = new RequestListener() {
            @Override
            public boolean handle(LoadRequest request) {

                // On "40001" a copy of the pending list goes to AppUtils.updateCartAmounts and the
                // callback gets true, while any other code gets false. The pending list is cleared
                // in both cases, and then onError receives the server message.
                if (request.code.equals("40001")) {
                    ArrayList<CartDrugItem> update_list = new ArrayList<>(CartManager.modifiedItems);
                    AppUtils.updateCartAmounts(activity, update_list);

                    if (callback != null) {
                        callback.onResult(true);
                    }
                } else {
                    if (callback != null) {
                        callback.onResult(false);
                    }
                }
                modifiedItems.clear();

                if (callback != null) {
                    callback.onError(request.message);
                }
                return false;
            }

            @Override
            public void onError(String response) {
                if (callback != null) {
                    callback.onResult(false);
                }
                // A network error also drops the pending edits, so the next call does not resend
                // them.
                modifiedItems.clear();
            }

            @Override
            public void onEvent(String s, String s1, String s2) {
            }

            @Override
            public void onSuccess(String s, Object o, List list, String s1, String s2) {
            }
        };

        RequestParams params = new RequestParams();

        List<Map<String, Object>> updateList = new ArrayList<>();
        for (int i = 0; i < modify.size(); i++) {
            Map<String, Object> item = new HashMap<>();
            // wholesaleId is sent as an Integer, so a non-numeric id throws NumberFormatException
            // while the payload is being built.
            item.put("wholesaleId", Integer.valueOf(modify.get(i).wholesaleId));
            item.put("drugAmount", modify.get(i).drugAmount);
            item.put("isChosen", modify.get(i).isChosen);
            updateList.add(item);
        }
        params.put("modifyDrugList", updateList);

        ApiClient request = new ApiClient();
        request.sendRequest(null, ApiUrls.updateCartItemsAmountUrl, params, cb);
    }

    /**
     * 刷新购物车角标数量
     *
     * @param smallCart      购物车角标视图
     */
    public static void refreshCartCount(SmallCart smallCart, boolean isGone) {
        RequestListener cb = new RequestListener() {
            @Override
            public boolean handle(LoadRequest request) {
                try {
                    // Reads a map from the response data and takes its "count" entry; for example,
                    // {count=7} sets cartCount to 7 and shows 7 on the badge, with isGone passed
                    // on unchanged. A missing key or an unexpected data type is caught and only
                    // printed.
                    if (request.code.equals("40001")) {
                        HashMap result = (HashMap) request.data;
                        cartCount = Integer.valueOf(result.get("count").toString());
                        smallCart.setBadgeCount(cartCount, isGone);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return false;
            }

            @Override
            public void onError(String response) {
            }

            @Override
            public void onEvent(String s, String s1, String s2) {
            }

            @Override
            public void onSuccess(String s, Object o, List list, String s1, String s2) {
            }
        };

        RequestParams param = new RequestParams();
        ApiClient request = new ApiClient();
        request.sendRequest(null, ApiUrls.getCartItemsNumUrl, param, cb);
    }


    // ========================= 删除 ========================= //

    public static void deleteSelected(Activity activity, CartCallback callback) {
        // 1. 提取选中的 ID
        ArrayList<Integer> deleteIds = new ArrayList<>();
        ArrayList<CartDrugItem> deleteItems = new ArrayList<>();

        // The loop runs over cartItems, so edit-selected invalid items are deleted as well.
        for (int i = 0; i < cartItems.size(); i++) {
            CartDrugItem item = cartItems.get(i);

            if (!item.isEditSelected) {
                continue;
            }

            if (TextUtils.equals(item.wholesaleId, "-99")) {
                continue;
            }
            // 加入删除列表
            deleteIds.add(Integer.valueOf(item.wholesaleId));
            deleteItems.add(item);
        }
        // 防御
        if (deleteIds.isEmpty()) {
            // With nothing to delete, the callback gets false and no request is sent.
            if (callback != null) {
                callback.onResult(false);
            }
            return;
        }
        deleteCount = deleteIds.size();

        RequestListener cb = new RequestListener() {
            @Override
            public boolean handle(LoadRequest request) {
                // Any exception, including one thrown from the callback, is printed and swallowed,
                // so handle still returns false.
                try {
                    if (request.code.equals("40001")) {

                        if (callback != null) {
                            callback.onResult(true);
                        }

                        // Example: two deleted ids give deleteCount 2, so a "40001" reply takes
                        // cartCount from 10 to 8.
                        cartCount -= deleteCount;
                        ArrayList<CartDrugItem> updateList = new ArrayList<>();

                        for (Integer cartItem : deleteIds) {
                            // Each deleted id is reported to AppUtils.updateCartAmounts with
                            // amount 0.
                            CartDrugItem temp = new CartDrugItem();
                            temp.wholesaleId = cartItem + "";
                            temp.drugAmount = 0;
                            updateList.add(temp);
                        }
                        AppUtils.updateCartAmounts(activity, updateList);
                    } else {
                        if (callback != null) {
                            callback.onResult(false);
                        }
                    }

                    if (callback != null) {
                        callback.onError(request.message);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return false;
            }

            @Override
            public void onError(String response) {
                if (callback != null) {
                    callback.onResult(false);
                    callback.onError(response);
                }
            }

            @Override
            public void onEvent(String s, String s1, String s2) {
            }

            @Override
            public void onSuccess(String s, Object o, List list, String s1, String s2) {

            }
        };

        RequestParams params = new RequestParams();

        params.put("wholesaleIds", deleteIds);

        ApiClient request = new ApiClient();
        request.sendRequest(null, ApiUrls.deleteCartItemsUrl, params, cb);

    }



    // ========================= 数据加载 ========================= //

    public static void loadCart(CartCallback callback) {
        RequestListener cb = new RequestListener() {
            @Override
            public boolean handle(LoadRequest request) {
                return true;
            }

            @Override
            public void onSuccess(String code, Object data, List list, String message, String jsonStr) {
                CartInfoResponse cartInfoEntity = (CartInfoResponse) data;

                // Everything is cleared before the new data is read, so a reply with no items
                // leaves an empty cart rather than stale rows.
                ensureLists();
                if (cartItems != null) cartItems.clear();
                if (modifiedItems != null) modifiedItems.clear();
                if (snapshotItems != null) snapshotItems.clear();
                if (validItems != null) validItems.clear();
                if (invalidItems != null) invalidItems.clear();

                cartCount = 0;
                totalMoney = 0.0f;
                totalDiscount = 0.0f;
                deliveryFloor = 0.0f;
                deliveryFee = 0.0f;
                drugInfoSummary = "";

                // 创建数据保存完整快照
                if (cartInfoEntity.cartDrugDetailInfoList == null) {
                    // A null valid list ends here with success, and the invalid list is not read
                    // in that case.
                    if (callback != null) {
                        callback.onResult(true);
                    }
                    return;
                }

                for (CartDrugItem item : cartInfoEntity.cartDrugDetailInfoList) {
                    // Snapshot rows are new objects holding only cartId, drugAmount and isChosen,
                    // so later edits to the live items leave them unchanged.
                    CartDrugItem snapshot = new CartDrugItem();
                    snapshot.cartId = item.cartId;
                    snapshot.drugAmount = item.drugAmount;
                    snapshot.isChosen = item.isChosen;
                    snapshotItems.add(snapshot);

                    if (item.isChosen == 2) {  // 2-选中
                        item.isSelected = true;
                    }
                }

                // 统一存入内存
                cartItems.addAll(cartInfoEntity.cartDrugDetailInfoList);
                // cartItems and validItems hold the same item objects, so a flag set through one
                // list is seen through the other.
                validItems.addAll(cartInfoEntity.cartDrugDetailInfoList);
                if (cartInfoEntity.invalidCartDrugInfoList == null || cartInfoEntity.invalidCartDrugInfoList.isEmpty()) {
                    invalidIndex = -1;
                } else {
                    // The header row keeps the constructor defaults, including wholesaleId "-99",
                    // which is why the selection and delete code skip it. Example: 3 valid and 2
                    // invalid items put the header at index 3, make cartItems 6 rows long and set
                    // cartCount to 6.
                    CartDrugItem invalidItem = new CartDrugItem();
                    invalidItem.viewType = 257;
                    cartItems.add(invalidItem);
                    invalidIndex = cartItems.size() - 1;
                    cartItems.addAll(cartInfoEntity.invalidCartDrugInfoList);
                    invalidItems.addAll(cartInfoEntity.invalidCartDrugInfoList);
                }
                cartCount = cartItems.size();
                deliveryFloor = cartInfoEntity.deliveryFloor;
                deliveryFee = cartInfoEntity.deliveryFee;
                drugInfoSummary = cartInfoEntity.drugInfoSummary;

                if (callback != null) {
                    callback.onResult(true);
                }
            }

            @Override
            public void onError(String response) {
                if (callback != null) {
                    callback.onResult(false);
                }
            }

            @Override
            public void onEvent(String code, String message, String jsonStr) {
                if (callback != null) {
                    callback.onResult(false);
                    callback.onError(message);
                }
            }
        };

        RequestParams params = new RequestParams();
        ApiClient request = new ApiClient();
        request.sendRequest(CartInfoResponse.class, ApiUrls.getShoppingCartInfoUrl, params, cb);
    }

    /**
     * Replaces any null list with an empty one; code that iterates the lists calls it first.
     */
    public static void ensureLists() {
        if (cartItems == null) cartItems = new ArrayList<>();
        if (modifiedItems == null) modifiedItems = new ArrayList<>();
        if (snapshotItems == null) snapshotItems = new ArrayList<>();
        if (invalidItems == null) invalidItems = new ArrayList<>();
        if (validItems == null) validItems = new ArrayList<>();
    }

    /**
     * 修改添加集合
     */
    public static void addModification(CartDrugItem modifiedItem) {

        // 跳过默认 ID 的商品
        if (modifiedItem.wholesaleId.equals("-99")) {
            return;
        }

        // Entries are keyed by wholesaleId: a later edit of the same item replaces the earlier one
        // in place, so each item appears once in a request, while modifyCart matches entries
        // against the snapshot by cartId.
        for (int i = 0; i < modifiedItems.size(); i++) {
            if (TextUtils.equals(modifiedItems.get(i).wholesaleId, modifiedItem.wholesaleId)) {
                modifiedItems.set(i, modifiedItem);
                return;
            }
        }
        modifiedItems.add(modifiedItem);
    }

    // ========================= 工具 ========================= //

    public static boolean isCartEmpty() {
        // The header row counts as a row, so a cart holding only invalid items is not empty here.
        return cartItems.size() == 0 || cartItems == null;
    }

    /**
     * 功能：判断购物车是否有效商品列表有无效商品列表
     *
     * @return true:当前只有无效商品
     * false:购物车没有商品或者当前存在有效商品
     */
    public static boolean hasOnlyInvalidItems() {
        if (validItems == null || validItems.isEmpty()) {
            if (invalidItems != null && !invalidItems.isEmpty()) {
                return true;
            }
        }
        return false;
    }


}
