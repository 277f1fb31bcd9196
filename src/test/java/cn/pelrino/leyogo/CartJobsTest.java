package cn.pelrino.leyogo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;


import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import cart.manager.CartEditManager;
import cart.manager.CartManager;
import cart.response.CartDrugItem;
import cn.pelrino.leyogo.home.component.cart.activity.ShoppingCartActivity;
import cn.pelrino.leyogo.home.component.cart.widget.CartItemCellView;
import cn.pelrino.leyogo.home.component.confirmorder.activity.ConfirmOrderActivity;
import cn.pelrino.leyogo.home.fragment.CartFragment;

/**
 * The cart tab (selection and totals, a quantity change saved on leaving the tab, delete,
 * checkout with its checks); then the rules of the cart's totals and its free-delivery gap.
 * Seed store 13800000301 (stubs/server/stub/server/seed.json), partner 康源 with a delivery floor of 100.
 */
@RunWith(RobolectricTestRunner.class)
public class CartJobsTest {

    static final String STORE = "13800000301";

    @BeforeClass
    public static void server() {
        Driver.startServer();
    }

    @Before
    public void freshProcess() {
        new LoginJobsTest().freshProcess();
    }

    /** The cart row of the drug with that name and spec. */
    static View row(Driver driver, String nameAndSpec) {
        View view = driver.find(nameAndSpec);
        while (!(view instanceof CartItemCellView)) {
            view = (View) view.getParent();
        }
        return view;
    }

    /** A tap on the view with that id (or text) inside the given part of the screen, e.g. one row. */
    static void tapIn(Driver driver, View part, String idOrText) {
        Driver.find(part, idOrText).performClick();
        driver.settle();
    }

    /** The buttons of the topmost dialog, left to right (their labels may be hidden strings). */
    static List<Button> dialogButtons(Driver driver) {
        List<Button> buttons = new ArrayList<>();
        List<View> windows = driver.windows();
        Driver.all(windows.get(windows.size() - 1), Button.class, buttons);
        buttons.removeIf(button -> !button.isShown());
        return buttons;
    }

    @Test
    public void cartTabSelectsSavesDeletesAndChecksOut() {
        Driver driver = new Driver();
        driver.loginAs(STORE);
        driver.tap("购物车");
        String texts = driver.texts();
        assertTrue(texts, texts.contains("¥64.00") && texts.contains("去结算(1)"));
        assertTrue(texts, texts.contains("还差36.00元起送，配送费10.00元"));

        // 5 -> 10 boxes of 布洛芬 (step 5): over the floor; saved when the user leaves the tab
        tapIn(driver, row(driver, "布洛芬缓释胶囊 0.3g*20粒"), "libs_number_selector_add_btn");
        texts = driver.texts();
        assertTrue(texts, texts.contains("小计：¥128.00") && texts.contains("已满100.00元起送"));
        assertEquals("5", Driver.server.cartLine(STORE, 102));
        driver.tap("我的");
        assertEquals("10", Driver.server.cartLine(STORE, 102));
        driver.tap("购物车");
        assertTrue(driver.texts(), driver.texts().contains("小计：¥128.00"));
        // 12 typed and left goes back to a whole step, and the subtotal follows it
        EditText amount = (EditText) Driver.find(row(driver, "布洛芬缓释胶囊 0.3g*20粒"), "libs_number_selector_text");
        amount.requestFocus();
        amount.setText("12");
        amount.clearFocus();
        driver.settle();
        assertEquals("10", amount.getText().toString());
        assertTrue(driver.texts(), driver.texts().contains("小计：¥128.00"));

        // all, then none: nothing to check out
        driver.tap("shopping_cart_select_all_layout");
        assertTrue(driver.texts(), driver.texts().contains("¥317.00") && driver.texts().contains("去结算(3)"));
        driver.tap("shopping_cart_select_all_layout");
        assertTrue(driver.texts(), driver.texts().contains("¥0.00"));
        driver.tap("btn_buy");
        assertEquals("您还没有选择商品", driver.toast());

        // delete 板蓝根 behind its dialog
        driver.tap("编辑");
        tapIn(driver, row(driver, "板蓝根颗粒 10g*20袋"), "shopping_cart_select_image");
        driver.tap("shopping_cart_delete_btn");
        assertTrue(driver.texts(), driver.texts().contains("确定删除选中的1种商品吗？"));
        dialogButtons(driver).get(1).performClick();
        driver.settle();
        assertEquals("", Driver.server.cartLine(STORE, 104));
        assertFalse(driver.texts(), driver.texts().contains("板蓝根颗粒 10g*20袋"));
        driver.tap("完成");

        // 90.00 of 六味地黄丸 is under the floor: the popup tells the gap, then checkout goes on
        tapIn(driver, row(driver, "六味地黄丸 200丸"), "shopping_cart_select_image");
        driver.tap("btn_buy");
        assertTrue(driver.texts(), driver.texts().contains("100.00元起配，还差10.00"));
        driver.tap("继续结算");
        assertEquals(ConfirmOrderActivity.class, driver.current().getClass());
        assertTrue(driver.texts(), driver.texts().contains("共5件") && driver.texts().contains("需支付：¥100.00"));
    }

    // ---------------------------------------------------------------- the rules

    static CartDrugItem item(String id, double price, int amount, boolean selected) {
        CartDrugItem item = new CartDrugItem();
        item.wholesaleId = id;
        item.unitPrice = price;
        item.drugAmount = amount;
        item.isSelected = selected;
        return item;
    }

    /** The total counts the selected items only (the tiered price: HomeJobsTest); under the floor the bar tells the gap. */
    @Test
    public void cartTotalAndFreeDeliveryGap() {
        CartFragment cart = Robolectric.buildActivity(ShoppingCartActivity.class).setup().get().cartFragment;
        CartManager.validItems = new ArrayList<>(Arrays.asList(item("1", 23.5, 10, true), item("2", 0.5, 3, true),
                item("3", 12.8, 5, false)));
        assertEquals("236.50", CartEditManager.getTotalPrice());
        CartManager.deliveryFloor = 300;
        CartManager.deliveryFee = 12;
        cart.refreshPriceBar();
        assertEquals("还差63.50元起送，配送费12.00元", ((TextView) cart.getView().findViewById(R.id.home_cart_tv_postage)).getText().toString());
        CartManager.deliveryFloor = 236.5;
        cart.refreshPriceBar();
        assertEquals("已满236.50元起送", ((TextView) cart.getView().findViewById(R.id.home_cart_tv_postage)).getText().toString());
    }
}
