/*
 * Covers the start of the app up to login: the privacy dialog on first run, the server's version
 * check, auto-login from a saved login, login by SMS and voice code, and the agreement links.
 * Tests share one stub server started for the class, and each test begins by ending the app
 * process. Some tests change the server's state: a one-off error, the latest version, or expired
 * logins. The version test restores the version in a finally block. The static restart, endProcess
 * and toast helpers sit beside the tests, and OrderJobsTest reuses freshProcess.
 */
package cn.pelrino.leyogo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import app.auth.login.LoginManager;
import cn.pelrino.leyogo.auth.login.activity.LoginActivity;
import cn.pelrino.leyogo.base.common.webview.LYGWebViewActivity;
import cn.pelrino.leyogo.home.HomeActivity;
import lib.framework.AgreementManager;
import stub.server.StubServer;

/** The start: privacy dialog, update check, auto-login, login by SMS and voice code, agreement links. */
@RunWith(RobolectricTestRunner.class)
public class LoginJobsTest {

    /** a seed store bound to partner 王经理 (13900001001), verified: login opens the home screen */
    static final String STORE = "13800000041";

    /**
     * Runs once before any test of the class; every test uses the same stub server.
     */
    @BeforeClass
    public static void server() {
        Driver.startServer();
    }

    /** Each test is a fresh install in a fresh process: the app's static state is gone. */
    @Before
    public void freshProcess() {
        endProcess(new Driver());
    }

    /** The app's process ends and the launcher starts it again (the saved files and settings stay). */
    static Driver restart(Driver old) {
        return Driver.restart(old);
    }

    /** The app's process ends: its activities go, and its in-memory state with them. */
    static void endProcess(Driver old) {
        Driver.endProcess(old);
    }

    /** The text of the toast shown since the last call, or null. */
    static String toast() {
        // Reads the newest toast, then resets the record, so the next call sees only toasts shown
        // after this one instead of returning the same text again.
        CharSequence text = ShadowToast.getTextOfLatestToast();
        ShadowToast.reset();
        return text == null ? null : text.toString();
    }

    // ---- 1. first run: privacy dialog

    @Test
    public void agreeingToThePrivacyPolicyIsRemembered() {
        Driver driver = new Driver();
        driver.launch();
        // Agreeing closes the dialog, and the start goes on to the login screen.
        driver.tap("同意并继续");
        assertFalse(driver.texts().contains("同意并继续"));
        assertEquals(LoginActivity.class, driver.current().getClass());

        // After a restart the dialog is not shown again, so the agreement outlived the process.
        driver = restart(driver);
        assertFalse(driver.texts(), driver.texts().contains("个人信息保护指引"));
        assertEquals(LoginActivity.class, driver.current().getClass());

        // an update check that the server answers with an error still goes on to login
        Driver.server.failNext("commons-api/version/checkVersionUpdate/v100", "50000", "服务器繁忙");
        driver = restart(driver);
        assertEquals(LoginActivity.class, driver.current().getClass());
    }

    @Test
    public void rejectingThePrivacyPolicyClosesTheApp() {
        Driver driver = new Driver();
        driver.launch();
        // Rejecting finishes every activity, so nothing is current and the agreement manager's
        // activity list is empty.
        driver.tap("不同意");
        assertNull(driver.current());
        assertTrue(AgreementManager.instance.activities.isEmpty());

        // The rejection is not remembered, so the next start asks again.
        driver = restart(driver);
        assertTrue(driver.texts(), driver.texts().contains("同意并继续"));
    }

    // ---- 2. update check at start

    @Test
    public void newerVersionAtStartOffersTheDownload() {
        try {
            // A newer version than the app's, with the second argument false so the update is
            // optional.
            Driver.server.setLatestVersion("9.9.9", false);
            Driver driver = new Driver();
            driver.launch();
            driver.tap("同意并继续");
            String texts = driver.texts();
            assertTrue(texts, texts.contains("更新提示") && texts.contains("优化下单流程") && texts.contains("暂不升级"));
            // Confirming hands a VIEW intent to outside the app, and driver.outside collects those
            // intents. The newest one must open the download page.
            driver.tap("确认更新");
            Intent view = driver.outside.get(driver.outside.size() - 1);
            assertEquals(Intent.ACTION_VIEW, view.getAction());
            assertEquals(Driver.server.url() + "h5/download.html", view.getDataString());
            // "Not now" dismisses the dialog, and the start continues to login.
            driver.tap("暂不升级");
            assertEquals(LoginActivity.class, driver.current().getClass());

            // a forced update: no way past the dialog but the download
            Driver.server.setLatestVersion("9.9.9", true);
            driver = restart(driver);
            texts = driver.texts();
            assertTrue(texts, texts.contains("确认更新"));
            assertFalse(texts, texts.contains("暂不升级"));
            driver.tap("确认更新");
            assertEquals(Intent.ACTION_VIEW, driver.outside.get(0).getAction());
            // Back does not dismiss a forced update: the start screen stays with the dialog still
            // shown.
            driver.back();
            assertEquals(MainActivity.class, driver.current().getClass());
            assertTrue(driver.texts().contains("确认更新"));
        } finally {
            // Restores an up-to-date, optional version even when an assertion failed, so other
            // tests start without the update dialog.
            Driver.server.setLatestVersion("1.0.0", false);
        }
    }

    // ---- 3. auto-login with the saved login

    @Test
    public void savedLoginSkipsTheLoginScreenUntilItEnds() {
        Driver driver = new Driver();
        driver.loginAs(STORE);
        assertEquals(HomeActivity.class, driver.current().getClass());
        // Drops the login toast, so the check after the restart sees only the auto-login's own
        // toast.
        toast();

        driver = restart(driver);
        assertEquals(HomeActivity.class, driver.current().getClass());
        assertEquals("登录成功", toast());
        // No login screen anywhere in the back stack, not even below the home screen.
        for (ActivityController<?> c : driver.stack) {
            assertNotEquals(LoginActivity.class, c.get().getClass());
        }

        // Invalidates the store's saved logins on the server, so the next start falls back to the
        // login screen.
        Driver.server.expireLogins(STORE);
        driver = restart(driver);
        assertEquals(LoginActivity.class, driver.current().getClass());
    }

    // ---- 4. login by phone and SMS code

    @Test
    public void smsLoginCountsDownAndPrefillsThePhoneNextTime() {
        String phone = STORE;
        Driver driver = new Driver();
        driver.launch();
        driver.tap("同意并继续");
        driver.type("edt_auth_login_account", phone);
        driver.tap("获取验证码");
        // The toast keeps the first three and last four digits: 13800000041 shows as 138****0041.
        assertEquals("验证码已发送至138****0041", toast());
        TextView send = (TextView) driver.find("btn_auth_login_send_verification_code");
        assertFalse(send.isEnabled());
        // 60 or 59, because a tick may already have passed when the text is read.
        assertTrue(send.getText().toString(), send.getText().toString().matches("(60|59)秒后重新获取"));
        // Waiting past the 60-second countdown enables the button again and restores its label.
        driver.waitMillis(61_000);
        assertTrue(send.isEnabled());
        assertEquals("获取验证码", send.getText().toString());

        // StubServer.lastCode gives the code the server last issued for the phone, standing in for
        // reading the SMS.
        driver.type("edt_auth_login_verification_code", StubServer.lastCode(phone));
        driver.tap("登录");
        assertEquals(HomeActivity.class, driver.current().getClass());
        assertTrue(LoginManager.isLoggedIn());

        Driver.server.expireLogins(phone);
        driver = restart(driver);
        assertEquals(LoginActivity.class, driver.current().getClass());
        // On the login screen after the restart, the phone of the last login is prefilled.
        assertEquals(phone, ((EditText) driver.find("edt_auth_login_account")).getText().toString());
    }

    /** The checks the login screen makes before it asks the server, and the server's answer to a wrong code. */
    @Test
    public void loginScreenChecksItsInput() {
        String phone = "13911110014";
        Driver driver = new Driver();
        driver.launch();
        driver.tap("同意并继续");

        // A seven-digit number is refused locally by all three actions. The send buttons stay
        // enabled because no countdown started.
        driver.type("edt_auth_login_account", "1391111");
        driver.tap("获取验证码");
        assertEquals("请输入正确的手机号", toast());
        assertTrue(driver.find("btn_auth_login_send_verification_code").isEnabled());
        driver.tap("登录");
        assertEquals("请输入正确的手机号", toast());
        driver.tap("接收语音验证码");
        assertEquals("请输入正确的手机号", toast());
        assertTrue(driver.find("tv_voice_verify_code_get").isEnabled());

        // With a valid phone, login still needs a code.
        driver.type("edt_auth_login_account", phone);
        driver.tap("登录");
        assertEquals("请输入验证码", toast());

        driver.type("edt_auth_login_verification_code", "000000");
        // The protocol box starts checked, so this one tap unchecks it and login is refused.
        driver.tap("cb_auth_login_protocol");
        driver.tap("登录");
        assertEquals("请先阅读并同意《用户协议》和《隐私政策》", toast());

        // Checked again, the remaining check fails because no code was requested for this phone.
        driver.tap("cb_auth_login_protocol");
        driver.tap("登录");
        assertEquals("请先获取验证码", toast());
        assertEquals(LoginActivity.class, driver.current().getClass());
        assertFalse(LoginManager.isLoggedIn());
    }

    // ---- 5. voice code

    @Test
    public void voiceCodeIsCalledButNotWhileTheSmsCountdownRuns() {
        String phone = "13911110005";
        Driver driver = new Driver();
        driver.launch();
        driver.tap("同意并继续");
        driver.type("edt_auth_login_account", phone);

        driver.tap("接收语音验证码");
        assertEquals("语音验证码已发送，请注意接听来电", toast());
        // The voice call also sets the phone's last issued code, so it must not be null.
        String voiceCode = StubServer.lastCode(phone);
        assertTrue(voiceCode != null);
        TextView voice = (TextView) driver.find("tv_voice_verify_code_get");
        assertFalse(voice.isEnabled());
        // while the voice countdown runs, no SMS code is sent
        driver.tap("获取验证码");
        assertEquals(voiceCode, StubServer.lastCode(phone));

        // After the voice countdown ends, an SMS request issues a new, different code.
        driver.waitMillis(61_000);
        assertTrue(voice.isEnabled());
        driver.tap("获取验证码");
        String smsCode = StubServer.lastCode(phone);
        assertNotEquals(voiceCode, smsCode);
        // while the SMS countdown runs, no voice code is called
        driver.tap("接收语音验证码");
        assertEquals(smsCode, StubServer.lastCode(phone));
        assertTrue(voice.isEnabled());
    }

    // ---- 6. agreement and privacy links

    @Test
    public void agreementLinksOpenTheConfiguredPages() {
        Driver driver = new Driver();
        driver.launch();
        driver.tap("同意并继续");
        // Each link opens the web view with a "url" extra made of the stub server's base url and
        // the page path.
        driver.tap("《用户协议》");
        assertEquals(LYGWebViewActivity.class, driver.current().getClass());
        assertEquals(Driver.server.url() + "h5/agreement.html", driver.current().getIntent().getStringExtra("url"));
        driver.back();
        driver.waitMillis(500);
        driver.tap("《隐私政策》");
        assertEquals(Driver.server.url() + "h5/privacy.html", driver.current().getIntent().getStringExtra("url"));
        driver.back();

        // The settings screen shows the same two links, without the book-title brackets.
        driver.tap("设置");
        driver.waitMillis(500);
        driver.tap("用户协议");
        assertEquals(LYGWebViewActivity.class, driver.current().getClass());
        assertEquals(Driver.server.url() + "h5/agreement.html", driver.current().getIntent().getStringExtra("url"));
        driver.back();
        driver.waitMillis(500);
        driver.tap("隐私政策");
        assertEquals(Driver.server.url() + "h5/privacy.html", driver.current().getIntent().getStringExtra("url"));
    }
}
