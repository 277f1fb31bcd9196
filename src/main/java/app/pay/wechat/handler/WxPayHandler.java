/*
 * Launches a WeChat payment from a WxPayOrder through the WeChat open SDK and listens for a
 * pay-result broadcast. handleEvent registers the app id, registers WxPayResultReceiver for the
 * pay-result action and a lifecycle callback that is given this presenter, then sends a PayReq
 * built from the order's fields. It returns true only when sendReq accepts the request. Each
 * failure path calls sendResult with code 10 and returns false.
 */
package app.pay.wechat.handler;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;

import app.pay.base.OrderInfo;
import app.pay.base.OrderState;
import app.pay.base.PayOrder;
import app.presenter.BasePresenter;
import app.pay.wechat.model.WxPayOrder;

import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

public class WxPayHandler extends BasePresenter {

    public WxPayHandler(Activity activity) {
        super(activity);
    }

    @Override
    public boolean handleEvent(PayOrder req) {
        WxPayOrder request = (WxPayOrder) req;
        // The third argument is the SDK's signature-check flag, passed here as false.
        IWXAPI api = WXAPIFactory.createWXAPI(activity, request.appid, false);
        String appId = request.appid;
        // 向微信注册应用
        // A failed registration (e.g. the signature check) only logs; registration of the receiver
        // and the payment below still go ahead.
        api.registerApp(appId);
        receiver = new WxPayResultReceiver();
        IntentFilter resultFilter = new IntentFilter("leyogo_wechat_ACTION_PAY_RESULT");
        // Android 13 added the exported flag; RECEIVER_NOT_EXPORTED limits delivery to broadcasts
        // from this app, while older versions use the two-argument call.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            activity.registerReceiver(receiver, resultFilter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            activity.registerReceiver(receiver, resultFilter);
        }
        // The receiver and this callback are registered before the install check, so they stay in
        // place even when handleEvent returns false.
        activity.getApplication().registerActivityLifecycleCallbacks(new WxPayLifecycleCallback(this));
        if (!api.isWXAppInstalled()) {
            sendResult(10);
            return false;
        }

        try {
            PayReq payReq = new PayReq();
            payReq.appId = request.appid;
            payReq.partnerId = request.partnerid;
            payReq.prepayId = request.prepayid;
            payReq.packageValue = request.packageValue;
            payReq.nonceStr = request.noncestr;
            payReq.timeStamp = request.timestamp;
            payReq.sign = request.sign;

            // A false from sendReq is handled like a missing app: code 10 and a false return.
            if (!api.sendReq(payReq)) {
                sendResult(10);
                return false;
            }
        } catch (Exception e) {
            sendResult(10);
            e.printStackTrace();
            return false;
        }
        return true;
    }

    /**
     * Packs errcode into a Bundle through BaseResp.toBundle and puts it on an Intent with the
     * pay-result action, the same shape that WxPayResultReceiver decodes.
     */
    public final void sendResult(int errcode) {
        Intent intent = new Intent();
        Bundle data = new Bundle();
        // BaseResp is abstract, so an anonymous subclass supplies getType and checkArgs only to
        // carry errCode.
        BaseResp resp = new BaseResp() {
            @Override
            public int getType() {
                return 0;
            }

            @Override
            public boolean checkArgs() {
                return true;
            }
        };
        resp.errCode = errcode;
        resp.toBundle(data);
        intent.putExtras(data);
        intent.setAction("leyogo_wechat_ACTION_PAY_RESULT");
    }

    @Override
    public boolean handleRequest(OrderInfo req) {
        return false;
    }

    @Override
    public boolean handleResponse(OrderState resp) {
        return false;
    }

    /**
     * Replaced on each handleEvent call, so it holds only the most recently registered receiver.
     */
    public WxPayResultReceiver receiver;

    public class WxPayResultReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if ("leyogo_wechat_ACTION_PAY_RESULT".equals(action)) {
                Bundle data = intent.getExtras();
                BaseResp resp = new BaseResp() {
                    @Override
                    public int getType() {
                        return 0;
                    }

                    @Override
                    public boolean checkArgs() {
                        return true;
                    }
                };
                // fromBundle restores errCode and the other BaseResp fields; showLoading then runs
                // for every matching broadcast, whatever errCode holds.
                resp.fromBundle(data);
                showLoading();
            }
        }
    }

}
