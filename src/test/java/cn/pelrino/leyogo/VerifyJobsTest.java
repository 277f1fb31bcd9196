package cn.pelrino.leyogo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import cn.pelrino.leyogo.auth.login.activity.LoginActivity;
import cn.pelrino.leyogo.auth.store.activity.ForbiddenStoreActivity;
import cn.pelrino.leyogo.auth.store.activity.InvitedSuccessActivity;
import auth.certification.ui.CertListAdapter;
import cn.pelrino.leyogo.auth.verify.activity.AuthorityVerifyActivity;
import cn.pelrino.leyogo.auth.verify.activity.RealNameActivity;
import cn.pelrino.leyogo.auth.verify.activity.RealNameFailActivity;
import cn.pelrino.leyogo.home.HomeActivity;
import cn.pelrino.leyogo.scan.LoginScanActivity;
import cn.pelrino.leyogo.base.common.largedisplay.DisplayLargeImageActivity;

/**
 * After login, the store status chain; real-name verification; certificates; forbidden store,
 * invited success and store switch. Each test logs in from the start as a seed user of its own
 * (stubs/server/stub/server/seed.json). Native graphics: picked pictures are decoded for real.
 */
@RunWith(RobolectricTestRunner.class)
public class VerifyJobsTest {

    @BeforeClass
    public static void server() {
        Driver.startServer();
    }

    // ---------------------------------------------------------------- 7. store status chain

    /** Status 0, bound, real name passed, certificates under review: the waiting screen, also on a restart; its exit logs out. */
    @Test
    public void certificatesUnderReviewLeadThroughTheChainToTheWaitingScreen() {
        Driver driver = new Driver();
        assertEquals(AuthorityVerifyActivity.class, driver.loginAs("13800000002").getClass());
        String texts = driver.texts();
        assertTrue(texts, texts.contains("等待审核"));
        assertTrue(texts, texts.contains("资质审核中"));
        assertTrue(texts, texts.contains("王经理:13900001001"));
        assertFalse(texts, texts.contains("提交审核"));

        driver.current().finish();
        driver.settle();
        driver.launch();
        driver.waitMillis(1000);
        assertEquals(AuthorityVerifyActivity.class, driver.current().getClass());
        assertEquals(1, driver.stack.size());

        driver.tap("退出");
        assertEquals(LoginActivity.class, driver.current().getClass());
    }

    /** A refused certificate list shows the server's message, not its code. */
    @Test
    public void refusedCertificateListShowsTheMessage() {
        Driver.server.failNext("leyogo-api/authentication/getAuthCerts/v100", "50000", "服务器繁忙");
        Driver driver = new Driver();
        assertEquals(AuthorityVerifyActivity.class, driver.loginAs("13800000002").getClass());
        assertEquals("服务器繁忙", ShadowToast.getTextOfLatestToast());
    }

    /** Status 2: the forbidden screen names the partner to call; its exit logs out. */
    @Test
    public void disabledStoreShowsForbiddenScreenWhoseExitReturnsToLogin() {
        Driver driver = new Driver();
        assertEquals(ForbiddenStoreActivity.class, driver.loginAs("13800000003").getClass());
        assertTrue(driver.texts(), driver.texts().contains("王经理 13900001001"));
        driver.tap("iv_auth_forbidden_phone");
        assertEquals("tel:13900001001", driver.outside.get(driver.outside.size() - 1).getDataString());

        driver.tap("退出登录");
        assertEquals(LoginActivity.class, driver.current().getClass());
    }

    /** Not bound: the scan screen; a wrong code is refused and scanning goes on, a partner's code binds the store. */
    @Test
    public void storeWithoutPartnerScansTheInviteCodeAndEntersHome() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        Driver driver = new Driver();
        LoginScanActivity scan = (LoginScanActivity) driver.loginAs("13800000775");
        driver.waitMillis(500);

        assertTrue(scan.zxingView.deliverScanResult("LYG-PARTNER-0000"));
        driver.settle();
        assertEquals("无效的二维码，请扫描商户的邀请码", ShadowToast.getTextOfLatestToast());
        assertEquals(LoginScanActivity.class, driver.current().getClass());
        driver.waitMillis(2000);

        assertTrue(scan.zxingView.deliverScanResult("LYG-PARTNER-1001"));
        driver.settle();
        assertEquals(InvitedSuccessActivity.class, driver.current().getClass());
        assertTrue(driver.texts(), driver.texts().contains("康源医药批发!"));
        driver.back();
        assertEquals(InvitedSuccessActivity.class, driver.current().getClass());

        driver.tap("进入首页");
        assertEquals(HomeActivity.class, driver.current().getClass());
    }

    // ---------------------------------------------------------------- 8. real name

    /** Checks in order (name, ID, card); a failed check goes to the failure screen, whose "change" gives bank-card mode; then the purchase status check. */
    @Test
    public void realNameFailureTurnsToBankCardVerificationWhichPasses() {
        Driver driver = new Driver();
        RealNameActivity realName = (RealNameActivity) driver.loginAs("13800000771");
        assertTrue(driver.texts(), driver.texts().contains("13800000771"));

        driver.tap("提交认证");
        assertEquals("请输入真实姓名", ShadowToast.getTextOfLatestToast());
        driver.type("edt_auth_reality_name", "吴八");
        driver.type("edt_auth_reality_identity_card", "1101051949123100");
        driver.tap("提交认证");
        assertEquals("请输入正确的身份证号", ShadowToast.getTextOfLatestToast());

        driver.type("edt_auth_reality_identity_card", "11010519491231002X");
        driver.tap("提交认证");
        assertEquals(RealNameFailActivity.class, driver.current().getClass());
        assertTrue(driver.texts(), driver.texts().contains("王经理: 13900001001"));

        driver.tap("使用银行卡验证");
        assertEquals(realName, driver.current());
        assertTrue(realName.useBankCard);
        assertTrue(driver.texts(), driver.texts().contains("返回身份证验证"));
        driver.type("edt_auth_reality_name", "吴九");
        driver.type("edt_auth_reality_bank_card", "62220212345");
        driver.tap("提交认证");
        assertEquals("请输入正确的银行卡号", ShadowToast.getTextOfLatestToast());

        // the partner has approved the certificates meanwhile: after the real name the purchase check opens home
        Driver.server.setCertStatus("13800000771", 1, null);
        driver.type("edt_auth_reality_bank_card", "6222021234567890128");
        driver.tap("提交认证");
        assertEquals(HomeActivity.class, driver.current().getClass());
        assertEquals(1, driver.stack.size());
    }

    // ---------------------------------------------------------------- 9. certificates

    /** Submit is refused while one lacks its picture; each is picked, uploaded, previewed, deleted on confirmation. */
    @Test
    public void certificatesAreUploadedPreviewedDeletedAndSubmittedForReview() throws Exception {
        Driver driver = new Driver();
        assertEquals(AuthorityVerifyActivity.class, driver.loginAs("13800000772").getClass());
        assertEquals(3, count(driver.texts(), "马上上传"));

        driver.tap("提交审核");
        assertTrue(driver.texts(), driver.texts().contains("您还未提交营业执照证书"));
        driver.tap("我知道了");

        driver.tap("营业执照");
        assertTrue(driver.texts(), driver.texts().contains("请上传清晰、完整的证书原件照片，证书需在有效期内"));
        driver.tap("我知道了");
        pick(driver, picture("license"));
        assertEquals(2, count(driver.texts(), "马上上传"));
        assertFalse(driver.texts(), driver.texts().contains("上传失败，请重新上传"));
        // the licence's row, reused for a certificate without a picture, asks for its upload
        AuthorityVerifyActivity screen = (AuthorityVerifyActivity) driver.current();
        CertListAdapter.CertViewHolder row = (CertListAdapter.CertViewHolder) screen.certRecycler.findViewHolderForAdapterPosition(0);
        screen.certAdapter.onBindViewHolder(row, 1);
        assertEquals(0, row.certLayout.getUploadState());
        screen.certAdapter.onBindViewHolder(row, 0);
        driver.settle();

        driver.tap("营业执照");
        assertEquals(DisplayLargeImageActivity.class, driver.current().getClass());
        driver.back();

        driver.tap("iv_ycg_certification_delete");
        assertTrue(driver.texts(), driver.texts().contains("确定删除这张证书照片吗？"));
        driver.tap("取消");
        assertEquals(2, count(driver.texts(), "马上上传"));
        driver.tap("iv_ycg_certification_delete");
        driver.tap("确定");
        assertEquals(3, count(driver.texts(), "马上上传"));

        for (String cert : new String[]{"营业执照", "药品经营许可证", "采购委托书"}) {
            driver.tap(cert);
            pick(driver, picture(cert));
        }
        assertEquals(0, count(driver.texts(), "马上上传"));
        assertFalse(driver.texts(), driver.texts().contains("上传失败，请重新上传"));
        driver.tap("提交审核");
        assertTrue(driver.texts(), driver.texts().contains("资质审核中"));
        assertTrue(driver.texts(), driver.texts().contains("等待审核"));
    }

    /** Rejected: the reason and partner show, uploaded ones stay; a picture that can't be read fails to upload. */
    @Test
    public void rejectedCertificatesShowTheReasonAndAskForTheMissingOnes() throws Exception {
        Driver driver = new Driver();
        assertEquals(AuthorityVerifyActivity.class, driver.loginAs("13800000004").getClass());
        String texts = driver.texts();
        assertTrue(texts, texts.contains("重新上传资质证书"));
        assertTrue(texts, texts.contains("营业执照图片不清晰，请重新上传"));
        assertTrue(texts, texts.contains("陈经理:13900001002"));
        driver.waitMillis(500);
        assertEquals(2, count(driver.texts(), "马上上传"));

        driver.tap("营业执照");
        driver.tap("我知道了");
        File notPicture = new File(RuntimeEnvironment.getApplication().getCacheDir(), "note.png");
        java.nio.file.Files.write(notPicture.toPath(), "not a picture".getBytes());
        pick(driver, Uri.fromFile(notPicture));
        assertTrue(driver.texts(), driver.texts().contains("上传失败，请重新上传"));

        driver.tap("提交审核");
        assertTrue(driver.texts(), driver.texts().contains("您还未提交营业执照证书"));
    }

    // ---------------------------------------------------------------- 10. switch store

    /** The home's store button lists the partners; the current one only closes the list, another switches to it. */
    @Test
    public void switchingStoreFromHomeShowsInvitedSuccessForTheNewStore() {
        Driver driver = new Driver();
        HomeActivity home = (HomeActivity) driver.loginAs("13800000773");
        assertEquals("康源医药批发", home.getNavigationBar().views.titleView.getText().toString());
        driver.tap("llNavLeft");
        assertTrue(driver.texts(), driver.texts().contains("仁和药业采购平台"));
        driver.tap("康源医药批发");
        assertFalse(driver.texts(), driver.texts().contains("仁和药业采购平台"));

        driver.tap("llNavLeft");
        driver.tap("仁和药业采购平台");
        assertEquals(InvitedSuccessActivity.class, driver.current().getClass());
        assertTrue(driver.texts(), driver.texts().contains("仁和药业采购平台!"));

        driver.tap("进入首页");
        assertEquals(home, driver.current());
        assertEquals("仁和药业采购平台", home.getNavigationBar().views.titleView.getText().toString());
    }

    /** Buying again an order of the other partner asks to switch; "切换" switches and shows invited success. */
    @Test
    public void buyingAgainFromAnotherStoreAsksToSwitchStore() {
        Driver driver = new Driver();
        driver.loginAs("13800000774");
        driver.tap("我的");
        driver.tap("再次购买");
        assertTrue(driver.texts(), driver.texts().contains("该订单属于「仁和药业采购平台」，是否切换到该商户后再次购买？"));

        driver.tap("切换");
        assertEquals(InvitedSuccessActivity.class, driver.current().getClass());
        assertTrue(driver.texts(), driver.texts().contains("仁和药业采购平台!"));
        driver.tap("进入首页");
        assertEquals(HomeActivity.class, driver.current().getClass());
    }

    // ---------------------------------------------------------------- helpers

    /** A picture file the test writes, as a gallery would hand over. */
    static Uri picture(String name) throws Exception {
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), name.hashCode() + ".png");
        Bitmap bitmap = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.rgb(40, 120, 200));
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return Uri.fromFile(file);
    }

    /** In the picture popup: "从相册选择", and the gallery answers with the picture. */
    static void pick(Driver driver, Uri picture) {
        driver.tap("从相册选择");
        Intent gallery = driver.outside.get(driver.outside.size() - 1);
        assertEquals(Intent.ACTION_PICK, gallery.getAction());
        shadowOf(driver.current()).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(picture));
        driver.waitMillis(1000);
    }

    static int count(String texts, String line) {
        int n = 0;
        for (String t : texts.split("\n")) {
            if (t.equals(line)) {
                n++;
            }
        }
        return n;
    }
}
