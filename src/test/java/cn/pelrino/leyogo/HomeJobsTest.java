/*
 * Drives the home area under Robolectric as a user would. Each test makes a Driver, logs in as its
 * own seed store, then taps, types, scrolls and swipes by visible text or view id, and checks the
 * screen's texts, the current activity and toasts. The stub server is started once for the class.
 * Before each test the previous app process is ended, so no in-memory state carries over. The last
 * tests call the tiered-price rule and the search-history store directly. Static helpers read the
 * search rows, the history contents and the buy popup's amount field.
 */
package cn.pelrino.leyogo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.search.history.SearchHistoryStore;
import app.search.model.SearchHistoryItem;
import cart.manager.CartEditManager;
import cn.pelrino.leyogo.base.common.largedisplay.DisplayLargeImageActivity;
import cn.pelrino.leyogo.home.component.productdetail.activity.ProductDetailActivity;
import cn.pelrino.leyogo.home.component.productdetail.activity.ProductInfoDetailActivity;
import cn.pelrino.leyogo.home.component.search.activity.LeYoGoSearchActivity;
import cn.pelrino.leyogo.home.component.search.activity.LeYoGoSearchResultActivity;

/**
 * Home, first page, recommend, all categories, search, product detail and the buy popup. Each test logs in
 * from the start as a seed store of its own (13800000200-205 in stubs/server/stub/server/seed.json).
 */
@RunWith(RobolectricTestRunner.class)
public class HomeJobsTest {

    /**
     * Runs once before any test of the class, so every test here talks to the same stub server.
     */
    @BeforeClass
    public static void server() {
        Driver.startServer();
    }

    /**
     * Runs before each test and ends the process the previous test left, so every test starts from
     * a cold launch.
     */
    @Before
    public void freshProcess() {
        Driver.endProcess(new Driver());
    }

    /** The first-time ledou tip, the five tabs with their content, the cart badge (switching store: VerifyJobsTest). */
    @Test
    public void homeShowsTipTabsAndCartBadge() {
        Driver driver = new Driver();
        // Store 200 has not seen the ledou tip yet, so it appears on the first home screen.
        driver.loginAs("13800000200");
        // Passing driver.texts() as the message prints everything on screen when the expected text
        // is missing.
        assertTrue(driver.texts(), driver.texts().contains("恭喜您获得新店礼包：订单完成后按货款的1%返还乐豆，下单时可抵扣货款。"));
        // Dismissing the tip is checked by its button text no longer being anywhere on screen.
        driver.tap("我知道了");
        assertFalse(driver.texts().contains("我知道了"));
        assertTrue(driver.texts(), driver.texts().contains("康源医药：端午节期间正常配送，单个配送方满500元免配送费。"));
        assertTrue(driver.texts(), driver.texts().contains("阿莫西林胶囊"));

        // Each of the other three tabs is recognised by a text that only its own page shows.
        driver.tap("推荐");
        assertTrue(driver.texts(), driver.texts().contains("热销推荐"));
        driver.tap("全部");
        assertTrue(driver.texts(), driver.texts().contains("查看全部商品"));
        driver.tap("我的");
        assertTrue(driver.texts(), driver.texts().contains("待付款"));

        // Back on the home tab, the first row's small cart icon opens the buy popup. Confirming
        // with the preset amount makes one cart line, so the badge reads 1.
        driver.tap("首页");
        driver.tap("base_item_wholesale_small_cart");
        driver.tap("popupwindow_buy_btn_ok");
        assertEquals("1", ((TextView) driver.find("tv_home_tab_cart_count")).getText().toString());
    }

    /** The wholesale list loads page 2 at its end; a row opens the product detail; the small cart icon the buy popup. */
    @Test
    public void firstPageLoadsMoreOpensDetailAndBuyPopup() {
        Driver driver = new Driver();
        driver.loginAs("13800000201");
        // Tapping the product's name opens its detail screen, which shows the manufacturer.
        driver.tap("阿莫西林胶囊");
        assertEquals(ProductDetailActivity.class, driver.current().getClass());
        assertTrue(driver.texts(), driver.texts().contains("哈药集团制药总厂"));
        // Going back returns to the home list, so the next tap finds the row's cart icon again.
        driver.back();

        // The popup opens with a stock text and the preset amount 10, the same value the minimum
        // correction in the buy popup test sets.
        driver.tap("base_item_wholesale_small_cart");
        assertTrue(driver.texts(), driver.texts().contains("库存充足"));
        assertEquals("10", number(driver));
        // The close icon leaves the popup without adding anything.
        driver.tap("popupwindow_buy_iv_close");

        // This product is only on page 2. It must be absent before the scroll, so its presence
        // afterwards proves that reaching the list's end loaded more.
        assertFalse(driver.texts().contains("连花清瘟胶囊"));
        driver.scroll("pageload_recycler_view");
        assertTrue(driver.texts(), driver.texts().contains("连花清瘟胶囊"));
    }

    /** Choosing another tag shows that tag's drugs. */
    @Test
    public void recommendTagChangesTheList() {
        Driver driver = new Driver();
        driver.loginAs("13800000202");
        driver.tap("推荐");
        assertTrue(driver.texts(), driver.texts().contains("阿莫西林胶囊"));
        // Tapping another tag reloads the list with that tag's drugs.
        driver.tap("特价促销");
        RecyclerView list = (RecyclerView) driver.find("home_recommend_recycler_view");
        // Only the recycler's own texts are read, so texts elsewhere on the screen cannot satisfy
        // the checks.
        String shown = Driver.texts(list);
        assertFalse(shown, shown.contains("阿莫西林胶囊"));
        assertTrue(shown, shown.contains("板蓝根颗粒"));
    }

    /** The selected category's row, one heading per group whose grid holds each child once; a child opens its search results. */
    @Test
    public void categoryOpensSearchResultsOfThatCategory() {
        Driver driver = new Driver();
        driver.loginAs("13800000202");
        driver.tap("全部");
        driver.tap("呼吸系统");
        // Only the child grid is read, so the category row on the left does not count.
        String shown = Driver.texts(driver.find("home_all_child_recycler_view"));
        assertTrue(shown, shown.contains("查看全部商品"));
        // If the child appeared twice in the grid, lastIndexOf would be larger than indexOf. Equal
        // values mean it appears once.
        assertEquals(shown, shown.indexOf("止咳化痰"), shown.lastIndexOf("止咳化痰"));
        driver.tap("止咳化痰");
        // A child opens the results screen. The "¥" proves at least one priced row, and the drug
        // from another category must not be among them.
        assertEquals(LeYoGoSearchResultActivity.class, driver.current().getClass());
        String results = Driver.texts(driver.find("search_result_recycler_view"));
        assertTrue(results, results.contains("¥"));
        assertFalse(results, results.contains("阿莫西林胶囊"));
    }

    /** An empty keyword is refused; suggestions; results; history newest first; delete one; clear all behind a dialog. */
    @Test
    public void searchSuggestsFindsAndKeepsHistory() {
        Driver driver = new Driver();
        driver.loginAs("13800000203");
        driver.tap("推荐");
        // The search bar on the recommend page opens the search screen.
        driver.tap("search_bar_rl_ediText");
        assertEquals(LeYoGoSearchActivity.class, driver.current().getClass());
        // Searching with the field still empty shows this toast instead of opening results.
        driver.tap("search_tv_search");
        assertEquals("请输入搜索关键词", driver.toast());

        // Typing alone fills the list with suggestions, here exactly one row.
        driver.type("search_et_input", "阿莫");
        assertEquals(Arrays.asList("阿莫西林胶囊"), rows(driver));
        driver.tap("search_tv_search");
        assertEquals(LeYoGoSearchResultActivity.class, driver.current().getClass());
        assertTrue(driver.texts(), Driver.texts(driver.find("search_result_recycler_view")).contains("阿莫西林胶囊"));
        driver.back();

        // A second keyword is searched so that the history holds two entries in a known order.
        driver.tap("search_bar_rl_ediText");
        driver.type("search_et_input", "布洛芬");
        driver.tap("search_tv_search");
        driver.back();
        driver.tap("search_bar_rl_ediText");
        // Emptying the input makes the list show the history instead of suggestions, newest first.
        driver.tap("search_iv_delete");
        assertEquals(Arrays.asList("布洛芬", "阿莫"), rows(driver));

        // The first row's right-hand icon deletes that entry, the newer keyword, and leaves the
        // older one.
        driver.tap("search_auto_complete_iv_search_right");
        assertEquals(Arrays.asList("阿莫"), rows(driver));
        // Clearing all only takes effect after the dialog's confirm button.
        driver.tap("search_iv_clear_history");
        driver.tap("确定");
        assertEquals(new ArrayList<String>(), rows(driver));
    }

    /** Image pages and the large image, the info detail screen, favourite on (as the server sends it back) and off. */
    @Test
    public void productDetailShowsImagesInfoAndFavourite() {
        Driver driver = new Driver();
        driver.loginAs("13800000204");
        driver.tap("阿莫西林胶囊");
        ProductDetailActivity detail = (ProductDetailActivity) driver.current();
        // "1/2" means the first of two banner images is showing.
        assertEquals("1/2", ((TextView) driver.find("productdetail_activity_product_detail_tv_banner_index")).getText().toString());
        // The pager index is zero-based, so 1 after one swipe means the second image.
        driver.swipe("productdetail_activity_product_detail_banner");
        assertEquals(1, detail.banner.getViewPager().getCurrentItem());
        // The large image screen receives the current page as the "index" extra. The default -1
        // would show the extra was missing.
        driver.tap("productdetail_activity_product_detail_banner");
        assertEquals(DisplayLargeImageActivity.class, driver.current().getClass());
        assertEquals(1, driver.current().getIntent().getIntExtra("index", -1));
        driver.back();

        // The drug info title opens the info detail screen, which shows the approval number.
        driver.tap("productdetail_activity_product_detail_cl_drug_info_title");
        assertEquals(ProductInfoDetailActivity.class, driver.current().getClass());
        assertTrue(driver.texts(), driver.texts().contains("国药准字H23021505"));
        driver.back();

        driver.tap("productdetail_activity_product_detail_iv_favorite");
        assertEquals("收藏成功", driver.toast());
        // Leaving and reopening the detail screen makes the icon reflect a fresh load rather than
        // the tap just made.
        driver.back();
        driver.tap("阿莫西林胶囊");
        ImageView favourite = (ImageView) driver.find("productdetail_activity_product_detail_iv_favorite");
        // The icon is compared by the resource id its drawable was created from.
        assertEquals(R.drawable.img_favorite_select, shadowOf(favourite.getDrawable()).getCreatedFromResId());
        driver.tap("productdetail_activity_product_detail_iv_favorite");
        assertEquals("已取消收藏", driver.toast());
    }

    /** Below the minimum, off the step and above the limit each corrected with its message; a good amount reaches the server's cart. */
    @Test
    public void buyPopupCorrectsTheAmountAndAddsToTheCart() {
        Driver driver = new Driver();
        driver.loginAs("13800000205");
        driver.tap("阿莫西林胶囊");
        // "Join cart" on the detail screen opens the same buy popup as the list's cart icon.
        driver.tap("productdetail_activity_product_detail_tv_join_in_cart");
        // 5 is below the minimum. The toast names the minimum and the field is set to 10.
        commit(driver, "5");
        assertEquals("10盒", driver.toast());
        assertEquals("10", number(driver));
        // 25 is off the step of 10. The toast names the step and the amount drops to 20.
        commit(driver, "25");
        assertEquals("10", driver.toast());
        assertEquals("20", number(driver));
        // 300 is above the limit of 200 per store, so the field is set to 200.
        commit(driver, "300");
        assertEquals("每店限购200盒，您还可购买200盒", driver.toast());
        assertEquals("200", number(driver));
        // 30 is on the step and within range, so it is kept. The cart later shows a subtotal of
        // 255.00 for it, which is 8.50 a box.
        commit(driver, "30");
        driver.tap("popupwindow_buy_btn_ok");
        assertEquals("加入购物车成功", driver.toast());
        // Going back closes the detail screen, so the cart tab on the home screen can be tapped.
        driver.back();
        driver.tap("购物车");
        String cart = Driver.texts(driver.find("home_cart_recycler_view"));
        assertTrue(cart, cart.contains("阿莫西林胶囊 0.25g*24粒"));
        assertTrue(cart, cart.contains("小计：¥255.00"));
    }

    // ---------------------------------------------------------------- rules

    /** The tiered price: the first price below the first threshold, each threshold reached moves one up. */
    @Test
    public void tieredPriceFollowsTheThresholds() {
        // Two thresholds take three prices: one below the first threshold and one for each
        // threshold reached.
        List<Integer> counts = Arrays.asList(10, 50);
        List<Double> prices = Arrays.asList(5.0, 4.5, 4.0);
        // 9 is below 10 and gets 5.0. 10 reaches the first threshold and gets 4.5. 50 reaches the
        // second and gets 4.0. The delta 0 asks for exact values.
        assertEquals(5.0, CartEditManager.getStepPrice(counts, prices, 9), 0);
        assertEquals(4.5, CartEditManager.getStepPrice(counts, prices, 10), 0);
        assertEquals(4.0, CartEditManager.getStepPrice(counts, prices, 50), 0);
    }

    /** The search history store: newest first, a repeat moves up, empty ignored, at most 100 kept. */
    @Test
    public void searchHistoryKeepsNewestFirstAndAtMostAHundred() {
        Driver driver = new Driver();
        // The app is launched first; the store is then used directly, without the search screen.
        driver.launch();
        SearchHistoryStore store = new SearchHistoryStore();
        store.add("a");
        store.add("b");
        // The empty string is not stored, and adding "a" again moves it back to the top instead of
        // adding a second row.
        store.add("");
        store.add("a");
        assertEquals(Arrays.asList("a", "b"), contents(store.getHistory()));
        // Two keys plus 99 more make 101 distinct keys. k98 is the newest, and b, the oldest, is
        // the one beyond 100.
        for (int i = 0; i < 99; i++) {
            store.add("k" + i);
        }
        assertEquals(101, store.getHistory().size());
        List<String> kept = contents(store.getHistory());
        assertEquals(100, kept.size());
        assertEquals("k98", kept.get(0));
        assertFalse(kept.contains("b"));
        // History is saved outside the process, so it is cleared for the tests that follow.
        store.clearAll();
    }

    /** A key differing only by case or by an underscore is its own row: adding or deleting one leaves the others. */
    @Test
    public void searchHistoryKeepsKeysApart() {
        Driver driver = new Driver();
        driver.launch();
        SearchHistoryStore store = new SearchHistoryStore();
        // Cleared first, so entries left by another test cannot shift the expected order.
        store.clearAll();
        store.add("abc");
        store.add("a_c");
        store.add("ABC");
        // Newest first. None of the three keys replaced another, although they differ only by case
        // or by one character.
        assertEquals(Arrays.asList("ABC", "a_c", "abc"), contents(store.getHistory()));
        // Deleting one key removes only that row.
        store.delete("a_c");
        assertEquals(Arrays.asList("ABC", "abc"), contents(store.getHistory()));
        store.clearAll();
    }

    // ---------------------------------------------------------------- helpers

    /** the history or suggestion rows shown */
    static List<String> rows(Driver driver) {
        List<String> out = new ArrayList<>();
        // getChildCount counts the row views laid out, not the adapter's items. With lists this
        // short, every row is laid out.
        ListView list = (ListView) driver.current().findViewById(R.id.search_lv_content);
        for (int i = 0; i < list.getChildCount(); i++) {
            out.add(((TextView) list.getChildAt(i).findViewById(R.id.search_auto_complete_tv_content)).getText().toString());
        }
        return out;
    }

    /**
     * Turns history items into their texts, so results compare with plain string lists.
     */
    static List<String> contents(List<SearchHistoryItem> items) {
        List<String> out = new ArrayList<>();
        for (SearchHistoryItem item : items) {
            out.add(item.content);
        }
        return out;
    }

    /** types the amount in the buy popup and presses Done */
    static void commit(Driver driver, String amount) {
        // The field is tapped first to give it focus, then typed into. The Done action is what
        // makes the popup check the amount, as the toasts after each commit show.
        driver.tap("libs_number_selector_text");
        driver.type("libs_number_selector_text", amount);
        driver.done("libs_number_selector_text");
    }

    /**
     * Reads the amount the popup holds after any correction.
     */
    static String number(Driver driver) {
        return ((EditText) driver.find("libs_number_selector_text")).getText().toString();
    }
}
