/*
 * Lets the user choose how to pay an order, shows the amount and a count-down of the remaining pay
 * time, and starts payment through the shared PayToast instance. onCreate checks the intent
 * extras, normalises the amount text, then wires the list, next button and agent-pay dialog,
 * registers itself as the result listener and asks the server for the remaining time. Every
 * payment goes through pay, and PayToast reports back through onResult, which handles a created
 * order, agent sharing over WeChat or QQ, and final success or failure. onDestroy unregisters the
 * listener and stops the timer so no tick or result reaches a finished screen.
 */
package cn.pelrino.leyogo.payment.activity;

import app.utils.AppUtils;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.os.Handler;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import app.base.BaseActivity;
import app.event.EventBusHelper;
import app.base.event.data.EventData;
import app.payment.adapter.PaymentTypeAdapter;
import app.payment.agent.PaymentAgentDialog;
import app.payment.api.PaymentApi;
import app.payment.model.PaymentTypeItem;
import app.payment.select.PaymentCallback;
import app.payment.select.PaymentPermissionCallback;
import app.share2.ShareFinishListener;
import app.share2.WeixinShareCallback;
import app.pay.PayToast;
import app.pay.base.PayRequest;
import app.pay.callback.PayCallback;
import app.pay.enums.PayChannel;
import app.pay.enums.ProductType;

import app.resources.Strings;

import toolkit.timer.core.CountDownTimer2;
import toolkit.timer.listener.CountDownTick;

import cn.pelrino.leyogo.R;
import cn.pelrino.leyogo.base.common.YSBNavigationBar;
import cn.pelrino.leyogo.home.HomeManager;

import com.welvilio.agent.android.engine.external.ActivityInfo;
import com.eltetor.common.PermissionUtil;
import com.umeng.socialize.UMShareAPI;

import java.util.ArrayList;
import java.util.List;

/**
 * 选择支付方式
 */
public class SelectPaymentTypeActivity extends BaseActivity implements PayCallback {

    public SelectPaymentViews views;
    /**
     * Fixed list of three channels in this order, WeChat, Alipay and pay-by-another; the list
     * click handler relies on the first two positions being the direct channels. WeChat starts
     * selected, matching selectedType.
     */
    public List<PaymentTypeItem> paymentTypes = new ArrayList<PaymentTypeItem>() {{
        PaymentTypeItem type = new PaymentTypeItem();
        type.iconRes = R.drawable.ic_wechat_pay;
        type.name = "微信支付";
        type.selected = true;
        type.paymentType = PayChannel.PAY_TYPE_WECHAT;
        add(type);

        PaymentTypeItem type2 = new PaymentTypeItem();
        type2.iconRes = R.drawable.ic_alipay;
        type2.name = "支付宝支付";
        type2.selected = false;
        type2.paymentType = PayChannel.PAY_TYPE_ALIPAY;
        add(type2);

        PaymentTypeItem type3 = new PaymentTypeItem();
        type3.iconRes = R.drawable.agent_pay_icon;
        type3.name = "他人代付";
        type3.selected = false;
        type3.paymentType = PayChannel.PAY_TYPE_AGENT;
        add(type3);
    }};

    /**
     * -1 means no order exists yet, in which case generalParams must carry what is needed to
     * create one.
     */
    public int orderId = -1;
    public PaymentTypeAdapter adapter;
    /**
     * Always points at the one item whose selected flag is true; the list click handler keeps both
     * in step.
     */
    public PaymentTypeItem selectedType = paymentTypes.get(0);
    public CountDownTimer2 countDownTimer;
    public long remainingSeconds; // 剩余秒数
    public String needPay;
    public ProductType businessType;
    public PayRequest generalParams;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        ActivityInfo.startTraceActivity(SelectPaymentTypeActivity.class.getName());

        super.onCreate(savedInstanceState);
        setContentView(R.layout.payment_select_payment_type_activity);

        Intent intent = getIntent();
        try {
            // Any bad extra type is caught, leaving the field at its default so the parameter
            // check below rejects it.
            orderId = intent.getIntExtra("orderId", -1);
            needPay = intent.getStringExtra("needPay");
            generalParams = (PayRequest) intent.getSerializableExtra("paymentIdGeneralParamsModel");
            businessType = (ProductType) intent.getSerializableExtra("businessType");
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Normalises the amount so it always starts with the currency symbol, and rejects text
        // that is not a number: "12.5" becomes the symbol followed by "12.5", while "abc" fails
        // parsing and sets needPay to null. The check on the symbolled form drops only the first
        // character, so the symbol is taken to lead the text.
        if(needPay != null) {
            try {
                String r = getResources().getString(Strings.symbol_of_RMB);
                if(needPay.contains(r)){
                    Float.valueOf(needPay.substring(1));
                } else{
                    Float.valueOf(needPay);
                    needPay = r + needPay;
                }
            } catch (Exception e){
                needPay = null;
            }
        }

        // Either an order id or creation parameters is needed, plus a business type and a valid
        // amount; otherwise the screen closes at once.
        if ((orderId == -1 && generalParams == null) || businessType == null || needPay == null) {
            showToast("参数错误");
            finish();
        } else {
            // The payment API factory is set before any payment or time query can run.
            PayToast.setApiFactory(PaymentApi::new);

            views = new SelectPaymentViews();
            adapter = new PaymentTypeAdapter(this, paymentTypes);
            countDownTimer = new CountDownTimer2(1000L);

            views.needPayText.setText("" + needPay);

            // Shows the current value as hh:mm:ss, then counts down one second
            CountDownTick tick = () -> {
                // Example: with 3725 left, the parts are 62 total minutes, 2 minutes, 1 hour and 5
                // seconds, giving "01:02:05". The display shows the value before the decrement, so
                // the last text shown is "00:00:01".
                long seconds = remainingSeconds;
                remainingSeconds = seconds - 1L;
                int secondPart = (int) (seconds % 60L);
                int totalMinutes = (int) (seconds / 60L);
                int minutePart = totalMinutes > 0 ? totalMinutes % 60 : 0;
                String time = String.format(
                        "%02d:%02d:%02d",
                        totalMinutes > 0 ? totalMinutes / 60 : 0,
                        minutePart,
                        secondPart
                );
                views.timeText.setText(time);
                if(remainingSeconds <= 0L){
                    // Stopping the timer and removing queued tick messages ends the count-down as
                    // soon as the remaining time reaches zero.
                    countDownTimer.running = false;
                    Handler handler = countDownTimer.handler;
                    if (handler != null) {
                        handler.removeMessages(CountDownTimer2.MSG_TICK);
                    }
                }
            };
            countDownTimer.ticks.add(tick);

            views.paymentList.setAdapter(adapter);
            views.paymentList.setOnItemClickListener((parent, view, position, id) -> {
                if (position >= paymentTypes.size()) {
                    return;
                }
                List items = adapter.items;
                PaymentTypeItem item = (PaymentTypeItem) (items != null ? items.get(position) : null);

                // Moving the selection clears the old item's flag before setting the new one, so
                // only one item is ever marked; clicking the current item changes nothing.
                if (!selectedType.equals(item)) {
                    selectedType.selected = false;
                    item.selected = true;
                    selectedType = item;

                    adapter.notifyDataSetChanged();
                }

                // Next is enabled only while WeChat or Alipay is chosen; the pay-by-another choice
                // pays from its own dialog instead.
                if (paymentTypes.get(0).selected || paymentTypes.get(1).selected) {
                    views.nextButton.setEnabled(true);
                    views.nextButton.setBackgroundResource(R.drawable.img_normal_botton_long);
                } else {
                    views.nextButton.setEnabled(false);
                    views.nextButton.setBackgroundResource(R.drawable.img_gray_botton_long);
                }

                if (item.paymentType == PayChannel.PAY_TYPE_AGENT) {
                    PaymentAgentDialog dialog = new PaymentAgentDialog(this);
                    dialog.listener = agent -> {
                                // Dialog choices map by ordinal: the first pays as agent WeChat,
                                // the second as agent QQ, and any other choice does nothing.
                                switch (agent.ordinal()) {
                                    case 0:
                                        pay(PayChannel.PAY_TYPE_AGENT_WECHAT);
                                        break;

                                    case 1:
                                        // The QQ agent path needs storage write permission; if it
                                        // is missing, the permission is requested and this click
                                        // does not pay.
                                        if (!PermissionUtil.hasPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                                            PermissionUtil.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, new PaymentPermissionCallback(this));
                                        } else {
                                            pay(PayChannel.PAY_TYPE_AGENT_QQ);
                                        }
                                        break;

                                    default:
                                        break;
                                }
                            };
                    dialog.show();
                }
            });

            // Pays with whichever channel is selected at click time.
            views.nextButton.setOnClickListener((view) -> pay(selectedType.paymentType));

            //注册 OnResultListener
            PayToast.instance.resultListener = this;

            // The remaining pay time is queried even when orderId is still -1 and only creation
            // parameters were given.
            PaymentApi.queryRemainPayTime(orderId, businessType, new PaymentCallback(this));
        }

        ActivityInfo.endTraceActivity(SelectPaymentTypeActivity.class.getName());
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clears the shared listener only if it still points here, so a newer payment screen's
        // registration is left in place.
        if (PayToast.instance.resultListener == this) {
            PayToast.instance.resultListener = null;
        }
        if (countDownTimer == null) {
            return;
        }
        // Stopping the timer, removing queued ticks and dropping the handler ensures no tick
        // updates this screen's views after it is destroyed.
        countDownTimer.running = false;
        Handler handler = countDownTimer.handler;
        if (handler != null) {
            handler.removeMessages(CountDownTimer2.MSG_TICK);
        }
        countDownTimer.running = false;
        if (countDownTimer.handler != null) {
            countDownTimer.handler = null;
        }
    }

    @Override
    public void onResult(int resultCode, int orderId, String msg) {
        // Result 2 marks the order as created. For the two agent channels the order is then
        // shared, and the share finishing posts result 4 back through PayToast.
        if (resultCode == 2) {
            // the order is made: later attempts from this screen pay it
            this.orderId = orderId;
            AppUtils.notifyPaySuccess(this);
            EventBusHelper.post(EventBusHelper.wrap(1, new EventData("home refresh orders")));

            if (PayToast.instance.payChannel == PayChannel.PAY_TYPE_AGENT_WECHAT) {
                int businessCode = PayToast.instance.businessCode;
                int businessType = this.businessType.value;
                ShareFinishListener shareFinishListener = new ShareFinishListener() {
                    @Override
                    public void onFinished() {
                        PayToast.instance.setResult(4, null);
                        PayToast.instance.dispatchResult();
                    }
                };
                boolean hasWechat = false;
                // WeChat is detected by looking for its package name among the installed packages.
                List<PackageInfo> installedPackages = getPackageManager().getInstalledPackages(0);
                if (installedPackages != null) {
                    for (int i = 0; i < installedPackages.size(); i++) {
                        if (installedPackages.get(i).packageName.equals("com.tencent.mm")) {
                            hasWechat = true;
                            break;
                        }
                    }
                }
                if(!hasWechat) {
                    PayToast.showMessage("您还没有安装微信");
                } else {
                    PaymentApi.requestOrderInfo(businessCode, businessType, new WeixinShareCallback(this, shareFinishListener));
                }
            }

            if (PayToast.instance.payChannel == PayChannel.PAY_TYPE_AGENT_QQ) {
                int businessCode = PayToast.instance.businessCode;
                int businessType = this.businessType.value;
                AppUtils.shareToQQ(this, businessCode, businessType, 0, new ShareFinishListener() {
                    @Override
                    public void onFinished() {
                        PayToast.instance.setResult(4, null);
                        PayToast.instance.dispatchResult();
                    }
                });
            }
        }

        // Code 7 either opens the success screen and returns, or shows a toast and falls through
        // to the unpaid orders tab; code -2 shows the given message and also goes there. Every
        // other code, including 2, stops here.
        if (resultCode == 7) {
            showNoData();
            if (PayToast.instance.payResult.state == 1) {
                startActivity(new Intent(this, PaymentSuccessActivity.class));
                return;
            }
            showToast("未完成支付");
        } else {
            if (resultCode != -2) {
                return;
            }
            showNoData();
            showToast(msg);
        }

        AppUtils.openMainTab(this, HomeManager.TAB.MY, HomeManager.SUB_TAB.MY_UN_PAY);
    }

    /**
     * Shows the loading view, resets the shared result to -1 so an old result is not reused, then
     * pays by the known order id, or with the creation parameters and -1 when no order exists yet.
     */
    public final void pay(PayChannel payType) {
        showLoadingWithBackground();
        PayToast.instance.setResult(-1, null);
        if (orderId != -1) {
            PayToast.instance.preparePay(this, null, orderId, businessType, payType);
            PayToast.instance.startPay();
        } else {
            PayToast.instance.preparePay(this, generalParams, -1, businessType, payType);
            PayToast.instance.startPay();
        }
    }

    public static void payOn(SelectPaymentTypeActivity ctx, PayChannel payType) {
        ctx.pay(payType);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwards activity results to the share SDK so it receives the outcome of the share
        // screens it opened.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }

    public class SelectPaymentViews {
        public TextView needPayText, timeText;
        public ListView paymentList;
        public Button nextButton;

        /**
         * Looks up views by id, so it must be built after setContentView; the nav bar is looked up
         * but not kept.
         */
        public SelectPaymentViews() {
            YSBNavigationBar nav = (YSBNavigationBar) findViewById(R.id.payment_select_payment_type_nav);
            needPayText = (TextView) findViewById(R.id.payment_select_payment_type_tv_need_pay);
            timeText = (TextView) findViewById(R.id.payment_select_payment_type_tv_time_remaining);
            paymentList = (ListView) findViewById(R.id.payment_select_payment_type_lv_choice_list);
            nextButton = (Button) findViewById(R.id.payment_select_payment_type_btn_next);
        }
    }
}
