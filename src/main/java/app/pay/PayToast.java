/*
 * Drives a payment through one shared instance whose public fields hold the current pay. After
 * apiFactory is set, preparePay stores the activity, order data and a channel presenter. startPay
 * then creates the order if needed and hands it to onOrderInfo. That reports code 2, then lets the
 * presenter end the flow, jumps to the status query, or fetches the channel's pay data for the
 * presenter. showLoading reports code 7 after the status query, and any failed request ends in
 * fail with -2.
 */
package app.pay;

import android.app.Activity;
import android.widget.Toast;

import app.base.BaseActivity;
import app.pay.alipay.handler.AlipayHandler;
import app.pay.alipay.model.AlipayOrder;
import app.pay.base.OrderInfo;
import app.pay.base.OrderState;
import app.pay.base.PayOrder;
import app.pay.base.PayRequest;
import app.pay.callback.PayCallback;
import app.pay.callback.PayInfoProvider;
import app.pay.enums.PayChannel;
import app.pay.enums.ProductType;
import app.pay.web.handler.WebPayHandler;
import app.pay.web.model.WebPayOrder;
import app.pay.wechat.handler.WxPayHandler;
import app.pay.wechat.model.WxPayOrder;
import app.presenter.BasePresenter;
import app.request.RequestListener;
import app.request.model.LoadRequest;

import java.util.List;

/**
 * 支付流程：取订单号、取所选渠道的支付信息交给该渠道的 presenter 支付、渠道报告完成后查询支付状态；
 * 每一步的结果经 dispatchResult 交给 resultListener.onResult(resultCode, businessCode, message)。
 * <pre>
 * -1 未开始（每次支付前重置）
 *  2 订单已生成，businessCode 为订单 id（代付由此去分享）
 *  4 代付的分享已结束
 *  7 支付状态已查到，见 payResult（state 为 1 时已支付）
 * -2 出错，message 为提示
 * </pre>
 */
public class PayToast {

    public static PayToast instance = new PayToast();

    /**
     * 生成支付接口，由支付页设置
     */
    public static PayInfoProvider apiFactory;

    public PayCallback resultListener;
    public Activity activity;
    public PayRequest params;
    /**
     * 订单 id
     */
    public int businessCode = -1;
    public ProductType productType;
    public PayChannel payChannel;
    public BasePresenter presenter;
    public int resultCode = -1;
    public String message;
    public OrderState payResult;

    public static void setApiFactory(PayInfoProvider factory) {
        apiFactory = factory;
    }

    public static void showMessage(String message) {
        instance.show(message);
    }

    /**
     * 去掉加载框并提示，可在任意线程调用
     */
    public void show(final String message) {
        // Read once into a final local so the Runnable uses the activity current at this call,
        // even if a later preparePay replaces the field.
        final Activity target = activity;
        if (target == null) {
            return;
        }
        target.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (target instanceof BaseActivity) {
                    ((BaseActivity) target).showNoData();
                }
                Toast.makeText(target, message, Toast.LENGTH_SHORT).show();
            }
        });
    }

    public void setResult(int code, String msg) {
        resultCode = code;
        message = msg;
    }

    public void dispatchResult() {
        if (resultListener != null) {
            resultListener.onResult(resultCode, businessCode, message);
        }
    }

    public void preparePay(Activity activity, PayRequest params, int orderId, ProductType productType, PayChannel payChannel) {
        this.activity = activity;
        this.params = params;
        this.businessCode = orderId;
        this.productType = productType;
        this.payChannel = payChannel;
        this.payResult = null;
        // Switching on a null payChannel throws NullPointerException; every channel other than
        // Alipay and WeChat gets the web presenter.
        switch (payChannel) {
            case PAY_TYPE_ALIPAY:
                presenter = new AlipayHandler(activity);
                break;
            case PAY_TYPE_WECHAT:
                presenter = new WxPayHandler(activity);
                break;
            default:
                // 代付：订单生成后由他人经网页支付
                presenter = new WebPayHandler(activity);
                break;
        }
    }

    /**
     * 没有订单 id 时先按 params 生成订单
     */
    public void startPay() {
        // An existing order skips creation: businessCode 42 becomes an OrderInfo carrying only
        // orderId 42 and goes straight to onOrderInfo.
        if (businessCode != -1) {
            OrderInfo info = new OrderInfo();
            info.orderId = businessCode;
            onOrderInfo(info);
            return;
        }
        // apiFactory must be set by now; only a successful reply reaches onOrderInfo.
        apiFactory.getPayInfo().submitPayment(params, new StepListener<OrderInfo>() {
            @Override
            public void onSuccess(String action, OrderInfo entity, List<OrderInfo> list, String code, String message) {
                onOrderInfo(entity);
            }
        });
    }

    /**
     * 零元单（确认订单页）：按 params 生成订单，不经渠道支付；结果 2 或 -2 交给 callback
     */
    public void pay(PayRequest params, PayCallback callback) {
        this.params = params;
        this.resultListener = callback;
        // Reset so a failed submit reports -2 with businessCode -1 rather than an earlier order's
        // id.
        this.businessCode = -1;
        this.payResult = null;
        apiFactory.getPayInfo().submitPayment(params, new StepListener<OrderInfo>() {
            @Override
            public void onSuccess(String action, OrderInfo entity, List<OrderInfo> list, String code, String message) {
                businessCode = entity.orderId;
                setResult(2, null);
                dispatchResult();
            }
        });
    }

    public void onOrderInfo(OrderInfo info) {
        businessCode = info.orderId;
        // Code 2 goes out before the channel step, so the listener has the order id even if paying
        // later fails.
        setResult(2, null);
        dispatchResult();
        // 代付到此为止（由他人支付），去掉加载框；已无需支付的订单直接查询结果
        if (presenter.handleRequest(info)) {
            if (activity instanceof BaseActivity) {
                ((BaseActivity) activity).showNoData();
            }
            return;
        }
        // A set payFlag skips the channel and goes straight to the status query.
        if (info.payFlag) {
            showLoading();
            return;
        }
        Class<? extends PayOrder> orderClass;
        // The class asked for matches the presenter from preparePay: PAY_TYPE_WECHAT requests
        // WxPayOrder, which WxPayHandler then receives.
        if (payChannel == PayChannel.PAY_TYPE_ALIPAY) {
            orderClass = AlipayOrder.class;
        } else if (payChannel == PayChannel.PAY_TYPE_WECHAT) {
            orderClass = WxPayOrder.class;
        } else {
            orderClass = WebPayOrder.class;
        }
        apiFactory.getPayInfo().requestPayOrder(orderClass, businessCode, productType, payChannel, new StepListener() {
            @Override
            public void onSuccess(String action, Object entity, List list, String code, String message) {
                if (!presenter.handleEvent((PayOrder) entity)) {
                    fail("支付失败");
                }
            }
        });
    }

    /**
     * 渠道报告支付完成：显示加载框并查询支付状态
     */
    public void showLoading() {
        if (activity instanceof BaseActivity) {
            ((BaseActivity) activity).showLoadingWithBackground();
        }
        // payResult is stored before the presenter sees the state, so a listener reading it on
        // code 7 gets this query's result.
        apiFactory.getPayInfo().queryPayStatus(businessCode, productType, new StepListener<OrderState>() {
            @Override
            public void onSuccess(String action, OrderState entity, List<OrderState> list, String code, String message) {
                payResult = entity;
                // A presenter that handles the state itself suppresses code 7.
                if (presenter.handleResponse(entity)) {
                    return;
                }
                setResult(7, null);
                dispatchResult();
            }
        });
    }

    public void fail(String msg) {
        // businessCode is left as is, so the listener still gets the order id if one was made.
        setResult(-2, msg);
        dispatchResult();
    }

    /**
     * 出错与非成功的返回都以 -2 结束本次支付
     */
    public abstract class StepListener<T> implements RequestListener<T> {
        @Override
        public void onError(String action) {
            // Passes on whatever text the request layer reports as the failure.
            fail(action);
        }

        @Override
        public void onEvent(String code, String message, String raw) {
            // A non-success reply ends the pay with the server's message.
            fail(message);
        }

        @Override
        public boolean handle(LoadRequest request) {
            // True leaves the reply unconsumed, so ApiClient goes on to onSuccess or onEvent.
            return true;
        }
    }
}
