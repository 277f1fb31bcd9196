package cn.pelrino.leyogo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import com.alipay.sdk.app.PayTask;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import cn.pelrino.leyogo.home.HomeActivity;
import cn.pelrino.leyogo.payment.activity.PaymentSuccessActivity;
import cn.pelrino.leyogo.payment.activity.SelectPaymentTypeActivity;

/**
 * Payment. The Alipay stand-in answers "not paid" unless the test sets the answer; a paid
 * answer comes with the server hearing of the payment (markPaid), as the payment app tells it first.
 * Seed stores 13800000304 (a cart to order) and 13800000305 (an unpaid order).
 */
@RunWith(RobolectricTestRunner.class)
public class PayJobsTest {

    @BeforeClass
    public static void server() {
        Driver.startServer();
    }

    @Before
    public void freshProcess() {
        new LoginJobsTest().freshProcess();
    }

    /** On the payment screen: Alipay chosen and paid; the server hears of it before the app asks. */
    static void payByAlipay(Driver driver, String phone) {
        PayTask.setAnswer("9000", "");
        PayTask.notifyServer = () -> Driver.server.markPaid(Driver.server.lastOrderId(phone));
        try {
            driver.tap("支付宝支付");
            driver.tap("确认支付");
        } finally {
            PayTask.setAnswer(PayTask.STATUS_CANCELLED, "用户中途取消");
            PayTask.notifyServer = null;
        }
    }

    /** From confirm order: the countdown runs; each attempt after the first pays the one order it made. */
    @Test
    public void attemptsFromOnePaymentScreenPayOneOrder() {
        String store = "13800000304";
        Driver driver = OrderJobsTest.confirmOrder(store);
        driver.tap("提交订单");
        assertEquals(SelectPaymentTypeActivity.class, driver.current().getClass());
        assertTrue(driver.texts(), driver.texts().contains("¥143.00"));
        driver.waitMillis(2000);
        String time = ((TextView) driver.find("payment_select_payment_type_tv_time_remaining")).getText().toString();
        assertTrue(time, time.startsWith("00:29:"));
        assertEquals(-1, Driver.server.lastOrderId(store));

        driver.tap("支付宝支付");
        driver.tap("确认支付");
        assertEquals("用户取消", driver.toast());
        assertEquals(SelectPaymentTypeActivity.class, driver.current().getClass());
        int order = Driver.server.lastOrderId(store);
        assertEquals(1, Driver.server.orderStatus(order));

        driver.tap("他人代付");
        driver.tap("微信好友代付");
        assertEquals("您还没有安装微信", driver.toast());
        assertEquals(order, Driver.server.lastOrderId(store));

        payByAlipay(driver, store);
        assertEquals(PaymentSuccessActivity.class, driver.current().getClass());
        assertEquals(order, Driver.server.lastOrderId(store));
        assertEquals(2, Driver.server.orderStatus(order));
        driver.tap("payment_success_btn_check_my_order");
        assertEquals(HomeActivity.class, driver.current().getClass());
        assertTrue(driver.texts(), driver.texts().contains("待发货"));
    }

    /** An unpaid order paid from the order list; the success screen's other way out goes on buying. */
    @Test
    public void unpaidOrderPaidFromTheListThenBuyingGoesOn() {
        String store = "13800000305";
        Driver driver = new Driver();
        driver.loginAs(store);
        driver.tap("我的");
        driver.tap("付款");
        assertEquals(SelectPaymentTypeActivity.class, driver.current().getClass());
        assertTrue(driver.texts(), driver.texts().contains("¥190.00"));

        payByAlipay(driver, store);
        assertEquals(PaymentSuccessActivity.class, driver.current().getClass());
        assertEquals(2, Driver.server.orderStatus(50305));
        driver.tap("payment_success_btn_continue_procurement");
        assertEquals(HomeActivity.class, driver.current().getClass());
        assertEquals(1, driver.stack.size());
        assertTrue(driver.texts(), driver.texts().contains("公告"));
    }
}
