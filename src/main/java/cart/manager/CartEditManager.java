/*
 * Static queries and actions for the cart screen, built on the lists CartManager keeps, so they
 * give meaningful results only after loadCart has filled those lists. Two selection flags run side
 * by side: isSelected drives checkout and the total over validItems, while isEditSelected drives
 * edit mode over cartItems. Rows whose wholesaleId is "-99", such as the invalid-section header,
 * are left out of every list of selected items returned here. editMode is one shared flag, set
 * through setEditMode.
 */
package cart.manager;

import app.utils.AppUtils;

import android.content.Context;
import android.view.View;

import app.cart.buy.MinSalePopupWindow;

import lib.ui.common.view.ClickUtils;

import cart.response.CartDrugItem;

import cn.pelrino.leyogo.home.HomeManager;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

public class CartEditManager extends CartManager {

    /**
     * 回调标记接口
     */
    public interface ActionCallback {
        void execute();
    }

    /**
     * One flag for the whole screen; setEditMode also clears the edit selections when it turns
     * this on.
     */
    public static boolean editMode;

    // ========================= 购物车 ========================= //

    public static boolean isAllSelected() {
        // An empty validItems gives 0 == 0, so an empty cart reports all selected.
        int count = 0;
        for (CartDrugItem item : validItems) {
            if (item.isSelected) {
                count++;
            }
        }
        return count == validItems.size();
    }

    public static boolean isAllEditSelected() {
        int size = getCartItems().size(), count = 0;
        for (CartDrugItem item : cartItems) {
            // Placeholder rows are counted as selected because they can't be ticked; with 5 rows,
            // one of them a header, 4 ticked items give true.
            if (item.isEditSelected || item.wholesaleId.equals("-99")) {
                count++;
            }
        }
        return size == count;
    }

    public static String getTotalPrice() {
        if (validItems == null) return "";

        // totalDiscount is reset to zero here, so the subtraction below returns the plain sum of
        // selected lines, and totalMoney is left holding that sum. Example: 12.5 × 2 plus 3.0 × 1
        // gives 28.0.
        totalDiscount = 0.0;
        totalMoney = 0.0;

        double price = 0f;
        for (CartDrugItem item : validItems) {
            if (item.isSelected) {

                price += item.unitPrice * item.drugAmount;

            }
        }

        totalMoney = price;

        BigDecimal b1 = new BigDecimal(Double.toString(price));
        BigDecimal b2 = new BigDecimal(Double.toString(totalDiscount));

        return ClickUtils.formatPrice(b1.subtract(b2).doubleValue());
    }

    public static ArrayList<CartDrugItem> getCartItems() {
        if (cartItems == null) {
            cartItems = new ArrayList<>();
        }
        return cartItems;
    }

    public static ArrayList<CartDrugItem> getEditSelectedItems() {
        ArrayList<CartDrugItem> items = new ArrayList<>();
        for (CartDrugItem item : cartItems) {
            if (item.isEditSelected && !item.wholesaleId.equals("-99")) {
                items.add(item);
            }
        }
        return items;
    }

    public static double getStepPrice(List<Integer> stepCnt, List<Double> stepPrice, int drugAmount) {
        if (stepCnt == null || stepPrice == null) {
            return 0;
        }
        // Index 0 of stepPrice is the base price, and threshold i maps to stepPrice[i + 1], so
        // stepPrice must be non-empty and hold one more entry than stepCnt; the last threshold met
        // in list order wins. Example: stepCnt [10, 50], stepPrice [5.0, 4.5, 4.0] and amount 30
        // give 4.5.
        double unitPricePromotion = stepPrice.get(0);
        if (!AppUtils.isEmpty(stepCnt) && !AppUtils.isEmpty(stepPrice)) {
            for (int i = 0; i < stepCnt.size(); i++) {
                if (drugAmount >= stepCnt.get(i)) {
                    unitPricePromotion = stepPrice.get(i + 1);
                }
            }
        }
        return unitPricePromotion;
    }

    public static ArrayList<CartDrugItem> getSelectedItems() {
        ensureLists();

        ArrayList<CartDrugItem> items = new ArrayList<>();
        for (CartDrugItem item : validItems) {
            if (item.isSelected && !item.wholesaleId.equals("-99")) {
                items.add(item);
            }
        }
        return items;
    }

    public static ArrayList<CartDrugItem> getConfirmableItems() {
        ensureLists();

        ArrayList<CartDrugItem> items = new ArrayList<>();
        // Reads cartItems rather than validItems, so invalid rows are checked here too; canConfirm
        // starts as true in the item constructor.
        for (CartDrugItem item : cartItems) {
            if (item.isSelected && !item.wholesaleId.equals("-99") && item.canConfirm) {
                items.add(item);
            }
        }
        return items;
    }

    /**
     * Closes the popup first, then opens the main screen on its ALL tab.
     */
    public static void dismissAndOpen(MinSalePopupWindow popupWindow, Context activity, View view) {
        popupWindow.dismiss();

        AppUtils.openMain(activity, HomeManager.TAB.ALL);
    }

    public static void dismissAndCallback(MinSalePopupWindow popupWindow, ActionCallback callback, View view) {
        popupWindow.dismiss();

        // 继续结算
        callback.execute();
    }

    /**
     * Turning edit mode off leaves each isEditSelected flag as it is.
     */
    public static void setEditMode(boolean state) {
        editMode = state;
        // 为 true 时重置编辑选中状态
        if (state) {
            for (CartDrugItem item : cartItems) {
                item.isEditSelected = false;
            }
        }
    }
}
