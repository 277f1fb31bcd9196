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

import c.f.a.v.j;

/**
 * WeChat pay presenter: registers the app, listens for the pay-result broadcast, then sends the
 * pay request.
 */
public class WxPayHandler extends BasePresenter {

    public WxPayHandler(Activity activity) {
        super(activity);
    }

    @Override
    public boolean handleEvent(PayOrder req) {
        WxPayOrder request = (WxPayOrder) req;
        c.l.a.a.f.b_2 api = j.a(activity, request.appid, false);
        String appId = request.appid;
        // Assumes api is a c.l.a.a.f.a_2; anything else throws ClassCastException.
        c.l.a.a.f.a_2 apiImpl = (c.l.a.a.f.a_2) api;
        // 向微信注册应用
        if (apiImpl.d) {
            throw new IllegalStateException("registerApp fail, WXMsgImpl has been detached");
        }
        // A failed check only logs; registration of the receiver and the payment below still go
        // ahead.
        if (!j.b(apiImpl.a, "com.tencent.mm", apiImpl.c_4)) {
            Log.e("MicroMsg.SDK.WXApiImplV10", "register app failed for wechat app signature check failed");
        } else {
            String registerLog = "registerApp, appId = " + appId;
            if (appId != null) {
                apiImpl.b = appId;
            }
            String registerLogAgain = "registerApp, appId = " + appId;
            if (appId != null) {
                apiImpl.b = appId;
            }
            String packageLog = "register app " + apiImpl.a.getPackageName();
            String content = "weixin://registerapp?appid=" + apiImpl.b;
            Context context = apiImpl.a;
            String error;
            // With no context nothing is broadcast, but the flow continues.
            if (context == null) {
                error = "send fail, invalid argument";
                Log.e("MicroMsg.SDK.MMessage", error);
            } else if (!j.b("com.tencent.mm.plugin.openapi.Intent.ACTION_HANDLE_APP_REGISTER")) {
                String permission;
                // When j.b("com.tencent.mm") is true, permission stays null and the broadcast
                // requires none.
                if (!j.b("com.tencent.mm")) {
                    permission = "com.tencent.mm" + ".permission.MM_MESSAGE";
                } else {
                    permission = null;
                }
                Intent intent = new Intent("com.tencent.mm.plugin.openapi.Intent.ACTION_HANDLE_APP_REGISTER");
                String packageName = context.getPackageName();
                intent.putExtra("_mmessage_sdkVersion", 620953856);
                intent.putExtra("_mmessage_appPackage", packageName);
                intent.putExtra("_mmessage_content", content);
                intent.putExtra("_mmessage_support_content_type", 0L);
                // The checksum uses the same content, number and package name as the extras above,
                // so all must change together.
                intent.putExtra("_mmessage_checksum", j.a(content, 620953856, packageName));
                context.sendBroadcast(intent, permission);
                String sendLog = "send mm message, intent=" + intent + ", perm=" + permission;
            } else {
                error = "send fail, action is null";
                Log.e("MicroMsg.SDK.MMessage", error);
            }
        }
        // Each call registers a new receiver and lifecycle callback; the field holds only the
        // latest receiver.
        receiver = new WxPayResultReceiver();
        IntentFilter resultFilter = new IntentFilter("leyogo_wechat_ACTION_PAY_RESULT");
        // From API 33 a runtime receiver must declare its export flag; RECEIVER_NOT_EXPORTED keeps
        // the result broadcast inside this app.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            activity.registerReceiver(receiver, resultFilter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            activity.registerReceiver(receiver, resultFilter);
        }
        activity.getApplication().registerActivityLifecycleCallbacks(new WxPayLifecycleCallback(this));
        // Listeners are registered before this check, so they exist even when this returns false.
        if (!apiImpl.b()) {
            sendResult(10);
            return false;
        }

        try {
            // Fields are copied one to one from the order; packageValue fills the package slot.
            c.l.a.a.e.b_2 payReq = new c.l.a.a.e.b_2();
            payReq.c = request.appid;
            payReq.d = request.partnerid;
            payReq.e = request.prepayid;
            payReq.h = request.packageValue;
            payReq.f = request.noncestr;
            payReq.g = request.timestamp;
            payReq.i = request.sign;

            // A refused request reports 10 and returns false.
            if (!apiImpl.a(payReq)) {
                sendResult(10);
                return false;
            }
        } catch (Exception e) {
            sendResult(10);
            e.printStackTrace();
        }
        return true;
    }

    /**
     * Packs errcode into a Bundle and builds an intent carrying the pay-result action.
     */
    public final void sendResult(int errcode) {
        Intent intent = new Intent();
        Bundle data = new Bundle();
        c.l.a.a.b.b_2 resp = new c.l.a.a.b.b_2() {
            @Override
            public int a() {
                return 0;
            }
        };
        resp.a = errcode;
        resp.b(data);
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

    public WxPayResultReceiver receiver;

    /**
     * Reacts only to the pay-result action; other actions are ignored.
     */
    public class WxPayResultReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if ("leyogo_wechat_ACTION_PAY_RESULT".equals(action)) {
                // getExtras returns null when the sender added no extras.
                Bundle data = intent.getExtras();
                c.l.a.a.b.b_2 resp = new c.l.a.a.b.b_2() {
                    @Override
                    public int a() {
                        return 0;
                    }
                };
                resp.a(data);
                // Every pay-result broadcast ends in showLoading, whatever the bundle holds.
                showLoading();
            }
        }
    }

}
