package cn.pelrino.leyogo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.net.Uri;
import android.webkit.WebView;

import java.io.InputStream;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import cn.pelrino.leyogo.base.common.webview.LYGWebViewActivity;
import cn.pelrino.leyogo.home.HomeActivity;
import cn.pelrino.leyogo.home.advertisement.adbanner.AdSlideBanner;
import cn.pelrino.leyogo.home.component.productdetail.activity.ProductDetailActivity;
import cn.pelrino.leyogo.scan.HomeScanActivity;

/**
 * Scanning a drug's code from home, deep links (warm and cold) to a product, and the web page screen
 * opened from a banner. Login scan that binds a store is in VerifyJobsTest. Seed stores 13800000206-207.
 */
@RunWith(RobolectricTestRunner.class)
public class OtherJobsTest {

    @BeforeClass
    public static void server() {
        Driver.startServer();
    }

    @Before
    public void freshProcess() {
        Driver.endProcess(new Driver());
    }

    /** The home scan button opens the scanner; an unknown code gives its message and scanning goes on; a drug's code opens its detail. */
    @Test
    public void homeScanOpensTheScannedDrug() {
        Driver driver = new Driver();
        driver.loginAs("13800000206");
        driver.tap("llNavRight");
        driver.allow();
        assertEquals(HomeScanActivity.class, driver.current().getClass());
        driver.waitMillis(500);

        driver.scan("no-such-code");
        assertEquals("无效的商品链接", driver.toast());
        assertEquals(HomeScanActivity.class, driver.current().getClass());
        driver.waitMillis(2000);

        String code = Base64.getUrlEncoder().encodeToString("wholesale:104".getBytes(StandardCharsets.UTF_8));
        driver.scan(code);
        assertEquals(ProductDetailActivity.class, driver.current().getClass());
        assertTrue(driver.texts(), driver.texts().contains("广州白云山和记黄埔中药"));
        driver.back();
        assertEquals(HomeActivity.class, driver.current().getClass());
    }

    /** A product link with the app at home opens the product over home; with the app not running, after the start and auto-login. */
    @Test
    public void productLinkOpensTheProductWarmAndCold() throws Exception {
        Driver driver = new Driver();
        driver.loginAs("13800000207");
        driver.link(link("105"));
        assertEquals(ProductDetailActivity.class, driver.current().getClass());
        assertEquals("105", ((ProductDetailActivity) driver.current()).wholesaleId);
        assertTrue(driver.texts(), driver.texts().contains("华中药业"));
        driver.back();
        assertEquals(HomeActivity.class, driver.current().getClass());

        Driver.endProcess(driver);
        driver = new Driver();
        driver.link(link("106"));
        driver.waitMillis(1000);
        assertEquals(ProductDetailActivity.class, driver.current().getClass());
        assertTrue(driver.texts(), driver.texts().contains("辉瑞制药"));
        driver.back();
        assertEquals(HomeActivity.class, driver.current().getClass());
    }

    /** A banner with a link opens it in the web page screen, which shows the page's title. */
    @Test
    public void bannerOpensItsLinkInTheWebPageScreen() throws Exception {
        Driver driver = new Driver();
        driver.loginAs("13800000207");
        driver.tap("home_first_header_banner");
        assertEquals(LYGWebViewActivity.class, driver.current().getClass());
        WebView web = driver.current().findViewById(R.id.webView_lyg);
        String url = shadowOf(web).getLastLoadedUrl();
        assertTrue(url, url.startsWith(Driver.server.url() + "h5/agreement.html?token="));
        load(driver, web);
        assertTrue(driver.texts(), driver.texts().contains("用户注册协议"));

        // the page asks for a picture and the user cancels the chooser: the page gets none
        Uri[][] picked = {new Uri[0]};
        shadowOf(web).getWebChromeClient().onShowFileChooser(web, value -> picked[0] = value, null);
        driver.settle();
        shadowOf(driver.current()).receiveResult(driver.outside.get(driver.outside.size() - 1), Activity.RESULT_CANCELED, null);
        driver.settle();
        assertNull(picked[0]);

        // home refreshed without banners: the old ones go, and a tap there opens nothing
        driver.back();
        ((AdSlideBanner) driver.find("home_first_header_banner")).set(new ArrayList<>());
        driver.tap("home_first_header_banner");
        assertEquals(HomeActivity.class, driver.current().getClass());
    }

    // ---------------------------------------------------------------- helpers

    /** a product's link, as a web page or a message hands it over */
    static String link(String drugId) throws Exception {
        return "leyogo://dispatch?params=" + URLEncoder.encode("{\"webType\":21,\"drugId\":\"" + drugId + "\"}", "UTF-8");
    }

    /** As the web engine does: fetches the loaded page and reports its title to the page's chrome client. */
    static void load(Driver driver, WebView web) throws Exception {
        String html;
        try (InputStream in = new URL(shadowOf(web).getLastLoadedUrl()).openStream()) {
            html = new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
        String title = html.substring(html.indexOf("<title>") + 7, html.indexOf("</title>"));
        shadowOf(web).getWebChromeClient().onReceivedTitle(web, title);
        driver.settle();
    }
}
