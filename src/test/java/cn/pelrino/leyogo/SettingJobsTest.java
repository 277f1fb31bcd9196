/*
 * Robolectric tests that drive the settings screen through a shared Driver against a stub server.
 * Each test logs the seed store in through settings(), then taps by visible label or view id and
 * checks the screen reached, the intents the app sends outward and the login state. server()
 * starts the stub server once per class, and freshProcess() resets the process before each test.
 * The update test changes the server's latest version and restores it in finally, so later tests
 * see 1.0.0 again.
 */
package cn.pelrino.leyogo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.auth.login.LoginManager;
import cn.pelrino.leyogo.auth.login.activity.LoginActivity;
import cn.pelrino.leyogo.auth.login.activity.SettingActivity;
import cn.pelrino.leyogo.home.component.confirmorder.activity.MyDeliveryAddressActivity;
import lib.framework.config.ConfigManager;

/** Settings: the partner's phone, delivery address, version and update check, exit login, the developer server switch. */
@RunWith(RobolectricTestRunner.class)
public class SettingJobsTest {

    @BeforeClass
    public static void server() {
        Driver.startServer();
    }

    @Before
    public void freshProcess() {
        // Reuses LoginJobsTest's reset, so both classes begin each test from the same process
        // state.
        new LoginJobsTest().freshProcess();
    }

    /** logs the seed store in and opens settings from the home screen's "mine" tab */
    static Driver settings() {
        Driver driver = new Driver();
        driver.loginAs(LoginJobsTest.STORE);
        driver.tap("我的");
        driver.tap("设置");
        assertEquals(SettingActivity.class, driver.current().getClass());
        return driver;
    }

    @Test
    public void settingsShowPartnerAddressAndVersionAndExitLogin() {
        Driver driver = settings();
        String texts = driver.texts();
        assertTrue(texts, texts.contains("王经理:13900001001"));
        assertTrue(texts, texts.contains("版本号：1.0.0"));
        driver.tap("iv_auth_setting_take_phone");
        // Intents aimed outside the app are recorded in driver.outside, and the newest is last.
        // Here it is the dial intent from the phone icon.
        Intent dial = driver.outside.get(driver.outside.size() - 1);
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:13900001001", dial.getDataString());

        driver.tap("收货地址");
        assertEquals(MyDeliveryAddressActivity.class, driver.current().getClass());
        assertTrue(driver.texts(), driver.texts().contains("浙江省杭州市滨江区江南大道41号"));
        driver.back();
        driver.waitMillis(500);

        driver.tap("退出登录");
        assertEquals(LoginActivity.class, driver.current().getClass());
        // A stack of one shows that exiting login cleared every other activity and left only the
        // login screen.
        assertEquals(1, driver.stack.size());
        assertFalse(LoginManager.isLoggedIn());
    }

    @Test
    public void updateCheckFromSettingsAnswersEitherWay() {
        Driver driver = settings();
        driver.tap("检查更新");
        assertTrue(driver.texts(), driver.texts().contains("已是最新版本，无需更新。"));
        driver.tap("确定");
        assertFalse(driver.texts().contains("已是最新版本，无需更新。"));
        // The finally block puts the server back on 1.0.0 even when an assertion fails, so the
        // newer version does not leak into later tests.
        try {
            Driver.server.setLatestVersion("9.9.9", false);
            driver.waitMillis(500);
            driver.tap("检查更新");
            assertTrue(driver.texts(), driver.texts().contains("检测到新版本，请及时更新，享受更优质的体验！"));
            driver.tap("确定");
            // Confirming the update dialog sends a VIEW intent to the server's download page. The
            // dialog then still needs "取消" to close it.
            Intent view = driver.outside.get(driver.outside.size() - 1);
            assertEquals(Intent.ACTION_VIEW, view.getAction());
            assertEquals(Driver.server.url() + "h5/download.html", view.getDataString());
            driver.tap("取消");
            assertEquals(SettingActivity.class, driver.current().getClass());
            assertFalse(driver.texts().contains("检测到新版本，请及时更新，享受更优质的体验！"));
        } finally {
            Driver.server.setLatestVersion("1.0.0", false);
        }
    }

    /** The switch opens only once the splash's text was tapped DEV_MODE_CLICKS times; a chosen server is stored and logs out. */
    @Test
    public void developerServerSwitchStoresTheServerAndLogsOut() {
        Driver driver = settings();
        // Tapping the title again before dev mode is on must not open the switch.
        driver.tap("设置");
        assertFalse(driver.texts().contains("Welcome to DEV mode"));

        // the next start: the splash's text tapped quickly five times
        LoginJobsTest.endProcess(driver);
        driver = new Driver();
        // Starting from the launch intent, as the launcher would, brings up the splash whose text
        // counts the clicks.
        driver.open(RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName()));
        View text = driver.find("tv_main_click");
        // Clicks the view directly five times in a row with no settling in between.
        for (int i = 0; i < 5; i++) {
            text.performClick();
        }
        assertEquals("DEV mode", LoginJobsTest.toast());
        driver.settle();
        driver.tap("我的");
        driver.tap("设置");
        driver.tap("设置");
        String texts = driver.texts();
        assertTrue(texts, texts.contains("Welcome to DEV mode") && texts.contains("测试服") && texts.contains("正式服"));
        driver.type("http://192.168.0.", "http://127.0.0.1:8080/");
        driver.tap("Custom API");
        // The typed address is stored under the "domainName" config key, and choosing it also logs
        // the user out.
        assertEquals("http://127.0.0.1:8080/", ConfigManager.get("domainName", String.class));
        assertFalse(LoginManager.isLoggedIn());
        assertEquals("已切换到http://127.0.0.1:8080/，重启应用后生效", LoginJobsTest.toast());
    }
}
