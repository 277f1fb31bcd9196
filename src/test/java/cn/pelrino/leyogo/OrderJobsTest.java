/*
 * Walks the order screens as logged-in seed stores: checkout from the cart, invoice and delivery
 * address, the order list with its status tabs and actions, order detail, order search,
 * favourites, browse history and ledou. It reuses LoginJobsTest's per-test process reset and
 * CartJobsTest.tapIn. The helpers confirmOrder and mine bring a test to its starting screen, and
 * shownPage reads only the order page in view. Several tests change server state such as order
 * status, cart lines and favourites. The last test builds OrderBeans directly and reads the button
 * labels OrderListAdapter lays out for each.
 */
package cn.pelrino.leyogo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import app.home.pages.OrderFragment;
import app.order.confirm.adapter.ProviderAdapter;
import app.order.list.OrderListAdapter;
import app.order.list.model.OrderBean;
import cn.pelrino.leyogo.home.component.confirmorder.activity.ConfirmOrderActivity;
import cn.pelrino.leyogo.home.component.confirmorder.activity.InvoiceActivity;
import cn.pelrino.leyogo.home.component.confirmorder.activity.MyDeliveryAddressActivity;
import cn.pelrino.leyogo.home.component.myorder.activity.BrowseHistoryActivity;
import cn.pelrino.leyogo.home.component.myorder.activity.MyFavoriteActivity;
import cn.pelrino.leyogo.home.component.myorder.activity.MyLedouActivity;
import cn.pelrino.leyogo.home.component.myorder.activity.MyOrderSearchResultActivity;
import cn.pelrino.leyogo.home.component.orderdetail.activity.OrderDetailActivity;
import cn.pelrino.leyogo.home.component.orderdetail.activity.OrderDetailDeliveryActivity;
import cn.pelrino.leyogo.home.component.orderdetail.activity.OrderDrugListActivity;
import cn.pelrino.leyogo.payment.activity.SelectPaymentTypeActivity;
import cn.pelrino.swiperecycleview.SwipeMenuLayout;

/**
 * Confirm order, invoice and delivery address, the order list and its actions, order
 * detail with delivery and drug list, order search, favourites, browse history and ledou; then the rule
 * of an order row's buttons. Seed stores 13800000302, 303, 306 and 308 (stubs/server/stub/server/seed.json).
 */
@RunWith(RobolectricTestRunner.class)
public class OrderJobsTest {

    /** orders 50308 (on the way: 维生素C片 and 云南白药, with a message) and 50309 (done: 阿莫西林), favourites, history, ledou */
    static final String BUYER = "13800000308";

    /**
     * Runs once before any test of the class; all tests use the same stub server.
     */
    @BeforeClass
    public static void server() {
        Driver.startServer();
    }

    @Before
    public void freshProcess() {
        // The same process reset as LoginJobsTest, called through a throwaway instance of that
        // class.
        new LoginJobsTest().freshProcess();
    }

    /** Logs the store in and checks out its cart from the cart tab. */
    static Driver confirmOrder(String phone) {
        Driver driver = new Driver();
        driver.loginAs(phone);
        driver.tap("购物车");
        // Checking out from the cart tab must land on the confirm order screen, or the calling
        // test fails here.
        driver.tap("btn_buy");
        assertEquals(ConfirmOrderActivity.class, driver.current().getClass());
        return driver;
    }

    /**
     * Logs the store in and opens the "mine" tab's head (store, ledou, favourites, history, order search): the
     * user pulls it down; the Driver's pull lands on the outer pull-to-refresh, so the head is opened as the pull would.
     */
    static Driver mine(String phone) {
        Driver driver = new Driver();
        driver.loginAs(phone);
        driver.tap("我的");
        driver.pull("order_pull_layout");
        return driver;
    }

    /** The texts of the order list page the user has chosen. */
    static String shownPage(Driver driver) {
        // Finds the order list fragment among the current screen's fragments. It reads only the
        // tab page at the pager's current item, because pages the pager keeps beside it would
        // otherwise mix their orders in.
        for (Fragment f : ((FragmentActivity) driver.current()).getSupportFragmentManager().getFragments()) {
            if (f instanceof OrderFragment) {
                OrderFragment orders = (OrderFragment) f;
                return Driver.texts(orders.tabFragments.get(orders.viewPager.getCurrentItem()).getView());
            }
        }
        // A screen without the order list fails the test instead of returning empty text.
        throw new AssertionError("no order list");
    }

    @Test
    public void confirmOrderShowsAddressProvidersAndLedouThenGoesToPayment() {
        String store = "13800000302";
        Driver driver = confirmOrder(store);
        String texts = driver.texts();
        assertTrue(texts, texts.contains("华二 13800000302") && texts.contains("浙江省杭州市萧山区市心路302号"));
        assertTrue(texts, texts.contains("供应商：康源医药配送中心") && texts.contains("供应商：康源中成药部"));
        // 210.00 is the amount before any ledou is spent.
        assertTrue(texts, texts.contains("需支付：¥210.00"));

        // Turning on ledou spends 5.00 of beans: 210.00 - 5.00 = 205.00.
        driver.tap("sb_confirm_order_use_le");
        assertTrue(driver.texts(), driver.texts().contains("需支付：¥205.00"));
        // the other supplier's row, reused for the one that spends its beans, shows the switch on
        ConfirmOrderActivity screen = (ConfirmOrderActivity) driver.current();
        View other = screen.providersListView.getChildAt(1);
        // Binds the second row's view to the first supplier. The switch must come out on, so its
        // state follows the data and not the reused view.
        screen.providersAdapter.getView(0, other, screen.providersListView);
        assertTrue(((ProviderAdapter.ViewHolder) other.getTag()).leSwitch.isChecked());
        // Binds the row back to its own supplier, leaving the list as it was for the steps that
        // follow.
        screen.providersAdapter.getView(1, other, screen.providersListView);
        driver.type("yaocaigou_et_leave_message", "周五前送到");
        // Scrolling to the bottom brings the discount line and the invoice text into the read
        // texts.
        driver.scroll("scrollview");
        texts = driver.texts();
        assertTrue(texts, texts.contains("-5.00") && texts.contains("电子普通发票 - 杭州华康药店有限公司"));
        driver.tap("tv_invoice_type");
        assertEquals(InvoiceActivity.class, driver.current().getClass());
        driver.back();

        driver.tap("提交订单");
        assertEquals(SelectPaymentTypeActivity.class, driver.current().getClass());
        // The payment screen shows the same 205.00 the confirm screen reached.
        assertTrue(driver.texts(), driver.texts().contains("¥205.00"));
        assertEquals(-1, Driver.server.lastOrderId(store));
    }

    /** A supplier that takes no invoice: the order is still submitted. */
    @Test
    public void orderFromASupplierWithoutInvoiceIsSubmitted() {
        Driver driver = confirmOrder("13800000310");
        driver.tap("提交订单");
        assertEquals(SelectPaymentTypeActivity.class, driver.current().getClass());
        // The payment amount shows the order went through without invoice data.
        assertTrue(driver.texts(), driver.texts().contains("¥234.00"));
    }

    @Test
    public void invoiceIsAskedForCheckedAndSavedAndAddressIsShown() {
        Driver driver = confirmOrder("13800000303");
        driver.scroll("scrollview");
        // Store 303 has no invoice saved, so submitting stops at the dialog and stays on the
        // confirm screen.
        assertTrue(driver.texts(), driver.texts().contains("不开发票"));
        driver.tap("提交订单");
        assertTrue(driver.texts(), driver.texts().contains("发票信息不完整，请先完善发票信息"));
        driver.tap("确定");

        driver.tap("tv_invoice_type");
        // loaded: the form of the saved type (none yet: the plain one) replaces the blank form
        driver.tap("增值税普通发票");
        driver.type("et_normal_title", "杭州金桥药房有限公司");
        // With the tax box checked, saving demands a tax number.
        driver.tap("cb_invoice_tax");
        driver.tap("保存");
        assertEquals("请填写税号", driver.toast());
        driver.type("et_invoice_tax_no", "91330110MA2C0ZZZZ3");
        // A complete form saves and returns to the confirm screen, which now shows the invoice
        // type.
        driver.tap("保存");
        assertEquals(ConfirmOrderActivity.class, driver.current().getClass());
        assertTrue(driver.texts(), driver.texts().contains("电子普通发票"));
        // Reopening the invoice screen shows the saved title and tax number.
        driver.tap("tv_invoice_type");
        assertTrue(driver.texts(), driver.texts().contains("91330110MA2C0ZZZZ3") && driver.texts().contains("杭州金桥药房有限公司"));
        driver.back();

        // The address line opens the address screen with the store's address.
        driver.tap("confirmorder_recieverAddress");
        assertEquals(MyDeliveryAddressActivity.class, driver.current().getClass());
        assertTrue(driver.texts(), driver.texts().contains("金三") && driver.texts().contains("浙江省杭州市临平区迎宾路303号"));
        driver.back();
        // With the invoice complete, submitting now reaches payment.
        driver.tap("提交订单");
        assertEquals(SelectPaymentTypeActivity.class, driver.current().getClass());
    }

    /** Tabs by status; cancel, delete, confirm receipt behind their dialogs, then buy again. */
    @Test
    public void orderListTabsAndActions() {
        String store = "13800000306";
        Driver driver = new Driver();
        driver.loginAs(store);
        driver.tap("我的");
        // The "all" tab holds both orders. Each status tab must show only the order in that
        // status, and an empty tab shows the no-data text.
        String all = shownPage(driver);
        assertTrue(all, all.contains("复方甘草片") && all.contains("板蓝根颗粒"));
        driver.tap("待付款");
        assertTrue(shownPage(driver), shownPage(driver).contains("复方甘草片") && !shownPage(driver).contains("板蓝根颗粒"));
        driver.tap("待收货");
        assertTrue(shownPage(driver), shownPage(driver).contains("板蓝根颗粒") && !shownPage(driver).contains("复方甘草片"));
        driver.tap("已配送");
        assertTrue(shownPage(driver), shownPage(driver).contains("暂无数据"));
        driver.tap("全部");

        // Only the unpaid order offers cancel. The server records the new status for order 50307.
        driver.tap("取消订单");
        assertTrue(driver.texts(), driver.texts().contains("确定要取消该订单吗？"));
        driver.tap("确定");
        assertEquals(5, Driver.server.orderStatus(50307));
        // Deleting the cancelled order takes it off the list.
        driver.tap("删除订单");
        assertTrue(driver.texts(), driver.texts().contains("确定要删除该订单吗？"));
        driver.tap("确定");
        assertEquals(0, Driver.server.orderStatus(50307));
        assertFalse(shownPage(driver), shownPage(driver).contains("复方甘草片"));

        // Confirming receipt of the remaining order changes its status on the server, and its row
        // shows it as done.
        driver.tap("确认收货");
        assertTrue(driver.texts(), driver.texts().contains("确认已收到货物吗？"));
        driver.tap("确定");
        assertEquals(4, Driver.server.orderStatus(50306));
        assertTrue(shownPage(driver), shownPage(driver).contains("已完成"));
        // Buying again puts all the order's lines into the server's cart: product 104 with 20.
        driver.tap("再次购买");
        assertTrue(driver.texts(), driver.texts().contains("已全部加入购物车"));
        assertEquals("20", Driver.server.cartLine(store, 104));
        // The dialog's button leads to the cart, which shows the subtotal of the re-added lines.
        driver.tap("去购物车");
        assertTrue(driver.texts(), driver.texts().contains("小计：¥198.00"));
    }

    @Test
    public void orderDetailWithDeliveryAndDrugList() {
        Driver driver = new Driver();
        driver.loginAs(BUYER);
        driver.tap("我的");
        // An order row is titled by its first drug and its count of drugs, and tapping it opens
        // the detail.
        driver.tap("维生素C片等2种药品");
        assertEquals(OrderDetailActivity.class, driver.current().getClass());
        String texts = driver.texts();
        assertTrue(texts, texts.contains("配送中") && texts.contains("收货人：戚八 13800000308"));
        assertTrue(texts, texts.contains("合计：¥222.00") && texts.contains("放门卫室") && texts.contains("实付款"));
        // The on-the-way order's detail offers buy again, delivery and receipt.
        assertTrue(texts, texts.contains("再次购买") && texts.contains("查看物流") && texts.contains("确认收货"));

        driver.tap("查看物流");
        assertEquals(OrderDetailDeliveryActivity.class, driver.current().getClass());
        assertTrue(driver.texts(), driver.texts().contains("商品已出库，配送员正在配送") && driver.texts().contains("订单已提交，等待付款"));
        driver.back();
        driver.tap("order_detail_drug_list");
        assertEquals(OrderDrugListActivity.class, driver.current().getClass());
        // The drug list shows each drug with its quantity.
        assertTrue(driver.texts(), driver.texts().contains("维生素C片") && driver.texts().contains("x40")
                && driver.texts().contains("云南白药气雾剂") && driver.texts().contains("x2"));
    }

    @Test
    public void orderSearchByTwoKeywordsAndAnEmptyOne() {
        Driver driver = mine(BUYER);
        driver.tap("搜索我的订单");
        assertEquals(MyOrderSearchResultActivity.class, driver.current().getClass());
        // A keyword finds the orders that contain a matching drug, so the two keywords each show
        // only their own order.
        driver.type("et_order_search_nav_input", "云南白药");
        driver.tap("搜索");
        assertTrue(driver.texts(), driver.texts().contains("维生素C片等2种药品") && !driver.texts().contains("阿莫西林胶囊"));
        driver.type("et_order_search_nav_input", "阿莫西林");
        driver.tap("搜索");
        assertTrue(driver.texts(), driver.texts().contains("阿莫西林胶囊") && !driver.texts().contains("维生素C片等2种药品"));
        // An empty keyword shows a toast instead of searching.
        driver.type("et_order_search_nav_input", "");
        driver.tap("搜索");
        assertEquals("请输入搜索关键词", driver.toast());
    }

    @Test
    public void favouritesHistoryAndLedou() {
        Driver driver = mine(BUYER);
        driver.tap("我的收藏");
        assertEquals(MyFavoriteActivity.class, driver.current().getClass());
        assertTrue(driver.texts(), driver.texts().contains("六味地黄丸") && driver.texts().contains("板蓝根颗粒"));
        // Typing alone filters the favourites, and the delete icon clears the filter again.
        driver.type("et_my_order_favorite_search", "板蓝根");
        assertTrue(driver.texts(), driver.texts().contains("板蓝根颗粒") && !driver.texts().contains("六味地黄丸"));
        driver.tap("iv_my_order_favorite_search_delete");
        // a swipe to the left on the row shows its menu
        View row = driver.find("六味地黄丸");
        while (!(row instanceof SwipeMenuLayout)) {
            row = (View) row.getParent();
        }
        ((SwipeMenuLayout) row).open();
        // Taps "delete" inside this row only, so no other row's menu button can take the tap.
        CartJobsTest.tapIn(driver, row, "删除");
        assertTrue(driver.texts(), driver.texts().contains("确定要取消收藏该商品吗？"));
        driver.tap("确定");
        // Leaving and reopening loads the favourites again, so the removal is checked against the
        // server.
        driver.back();
        driver.tap("我的收藏");
        assertFalse(driver.texts(), driver.texts().contains("六味地黄丸"));
        assertTrue(driver.texts(), driver.texts().contains("阿莫西林胶囊"));
        driver.back();

        driver.tap("浏览记录");
        assertEquals(BrowseHistoryActivity.class, driver.current().getClass());
        String texts = driver.texts();
        // (?s) lets .* span lines. The texts must hold a heading of the form dddd-dd-dd on a line
        // of its own.
        assertTrue(texts, texts.matches("(?s).*\\d{4}-\\d{2}-\\d{2}\n.*"));
        // The three viewed drugs must appear in exactly this order.
        assertTrue(texts, texts.indexOf("维生素C片") < texts.indexOf("云南白药气雾剂")
                && texts.indexOf("云南白药气雾剂") < texts.indexOf("布洛芬缓释胶囊"));
        driver.back();

        driver.tap("乐豆");
        assertEquals(MyLedouActivity.class, driver.current().getClass());
        texts = driver.texts();
        // The ledou screen shows the balance 6.20 and an entry of +1.70 for a finished order.
        assertTrue(texts, texts.contains("6.20") && texts.contains("订单完成返乐豆") && texts.contains("+1.70"));
        driver.tap("tv_ledou_detail");
        // The detail splits the balance by supplier: 4.90 + 1.30 = 6.20.
        assertTrue(driver.texts(), driver.texts().contains("(康源医药配送中心) : 4.90") && driver.texts().contains("(康源中成药部) : 1.30"));
    }

    // ---------------------------------------------------------------- the rules

    static OrderBean order(boolean buyAgain, boolean delivery, boolean receipt, boolean cancel, boolean delete, boolean pay) {
        // Builds an order with only the total and the six button flags set, in the parameters'
        // order.
        OrderBean order = new OrderBean();
        order.totalMoney = "1.00";
        order.btnDisplay = new OrderBean.OrderButtons();
        order.btnDisplay.btn_BuyAgain = buyAgain;
        order.btnDisplay.btn_ViewDelivery = delivery;
        order.btnDisplay.btn_ConfirmReceipt = receipt;
        order.btnDisplay.btn_CancelOrder = cancel;
        order.btnDisplay.btn_DeleteOrder = delete;
        order.btnDisplay.btn_Payment = pay;
        return order;
    }

    static List<String> buttons(OrderListAdapter adapter, int position) {
        // A null convertView makes the adapter build a fresh row. Every child of the button strip
        // is read as a TextView, in layout order.
        LinearLayout layout = adapter.getView(position, null, null).findViewById(R.id.ll_order_list_item_buttons);
        List<String> labels = new ArrayList<>();
        for (int i = 0; i < layout.getChildCount(); i++) {
            labels.add(((TextView) layout.getChildAt(i)).getText().toString());
        }
        return labels;
    }

    /** An order row shows a button for each flag the server sets for the order's status, in a fixed order. */
    @Test
    public void orderRowButtonsFollowTheStatusFlags() {
        // A plain activity is enough as the adapter's context.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        OrderListAdapter adapter = new OrderListAdapter(activity);
        adapter.add(order(false, false, false, true, false, true));   // unpaid
        adapter.add(order(true, true, true, false, false, false));    // on the way
        adapter.add(order(true, true, true, true, true, true));
        OrderBean none = order(false, false, false, false, false, false);
        // An order whose button flags are missing altogether must lay out no buttons.
        none.btnDisplay = null;
        adapter.add(none);
        assertEquals(List.of("取消订单", "付款"), buttons(adapter, 0));
        assertEquals(List.of("再次购买", "查看配送", "确认收货"), buttons(adapter, 1));
        // With every flag set, the buttons come in one fixed order whatever the status.
        assertEquals(List.of("再次购买", "查看配送", "确认收货", "取消订单", "删除订单", "付款"), buttons(adapter, 2));
        assertEquals(List.of(), buttons(adapter, 3));
    }
}
