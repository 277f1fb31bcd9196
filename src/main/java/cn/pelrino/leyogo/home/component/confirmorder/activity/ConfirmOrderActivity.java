/*
 * Screen that confirms a wholesale order. It reads a WholesaleCart from the "PARAM" extra, hides
 * its content behind a loading state, and asks OrderApi.createOrder for the order, with a
 * ConfirmOrderCallback holding this activity. bindOrderInfo and bindInvoice fill the views from a
 * ConfirmOrderData. The submit path goes from checkInvoiceAndSubmit, which fetches and checks
 * invoice details, to submitOrder, which picks the zero-amount PayToast route or AppUtils.pay.
 * submitOrder and the invoice listener read orderInfo, so it must be set before either runs.
 */
package cn.pelrino.leyogo.home.component.confirmorder.activity;

import android.content.Intent;
import android.database.DataSetObserver;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;

import app.base.BaseActivity;
import app.order.confirm.model.OrderParamBuilder;
import app.order.confirm.adapter.ProviderAdapter;
import app.order.confirm.api.OrderApi;
import app.order.confirm.listener.ConfirmOrderCallback;
import app.order.confirm.listener.ConfirmOrderClickListener;
import app.order.confirm.listener.ConfirmOrderHolder;
import app.order.confirm.listener.PriceSummaryObserver;
import app.order.confirm.model2.ConfirmOrderData;
import app.order.confirm.model2.CreateOrderParam;
import app.order.confirm.model2.InvoiceInfo;
import app.order.confirm.model2.WholesaleCart;
import app.payment.api.PaymentApi;

import app.utils.AppUtils;

import lib.ui.common.view.ClickUtils;
import app.request.RequestListener;
import app.request.model.LoadRequest;
import app.base.ui.MessageDialog;
import app.base.ui.UniversalDialog;
import app.pay.PayToast;
import app.pay.enums.ProductType;

import cn.pelrino.leyogo.R;
import cn.pelrino.leyogo.base.common.NoScrollListView;
import cn.pelrino.leyogo.base.common.YSBNavigationBar;
import cn.pelrino.leyogo.home.component.confirmorder.widget.DeliveryInfoView;
import cn.pelrino.leyogo.home.component.confirmorder.widget.InvoiceLayout;

import com.welvilio.agent.android.engine.external.ActivityInfo;

import java.math.BigDecimal;
import java.util.List;

public class ConfirmOrderActivity extends BaseActivity {
    // View
    public YSBNavigationBar navigationBar; // 标题栏
    public NoScrollListView providersListView; // 订单信息列表
    public ProviderAdapter providersAdapter; // 订单信息适配器
    public DataSetObserver adapterObserver; // 信息适配器观察者
    public DeliveryInfoView deliveryInfoView; // 配送信息
    public TextView partnerStoreTitleView; // 起送信息
    public TextView summaryView; // 数量 价格概览
    public Button submitButton; // 提交订单
    public InvoiceLayout invoiceLayout; // 发票选择布局
    public NestedScrollView contentScrollView; // 整体布局
    public View bottomBarView; // 底部订单信息布局
    public TextView totalMoneyView; // 订单总金额
    public RelativeLayout spendLeLayout; // 使用金额布局
    public TextView spendLeView; // 使用数量

    // Data
    public ConfirmOrderData orderInfo; // 数据
    /**
     * Stays empty until the invoice listener receives non-empty text.
     */
    public String invoiceInfoText = "";   // 保存发票信息
    public boolean hasSetInvoiceInfo = false; // 是否设置发票信息
    public boolean hasInvoiceEnter = false; // 是否有发票入口
    /**
     * Written only by checkInvoiceAndSubmit on each successful invoice fetch; it is true unless
     * one of that method's per-type checks fails.
     */
    public boolean invoiceValid = false; // 判断发票信息参数是否都有填

    //提交订单使用的参数
    public WholesaleCart param;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        ActivityInfo.startTraceActivity(ConfirmOrderActivity.class.getName());
        super.onCreate(savedInstanceState);
        setContentView(R.layout.home_confirm_order_activity);

        // 获取参数
        Intent mIntent = getIntent();
        if (mIntent != null) {
            Bundle mBundle = mIntent.getExtras();
            if (mBundle != null) {
                // A missing or differently named extra leaves param null, which ends the screen
                // below.
                param = (WholesaleCart) mBundle.get("PARAM");
            }
        }

        // 检查打开页面所必须的参数
        if (param == null) {
            showToast("参数错误");
            finish();
            // The early return skips the closing trace call at the end of onCreate, so the trace
            // is ended here to keep the start and end calls paired.
            ActivityInfo.endTraceActivity(ConfirmOrderActivity.class.getName());
            return;
        }

        navigationBar = findViewById(R.id.nav);
        deliveryInfoView = findViewById(R.id.v_confirmorder_deliveryinfo);
        partnerStoreTitleView = findViewById(R.id.partnerStoreTitle);
        providersListView = findViewById(R.id.providersListView);
        summaryView = findViewById(R.id.sumery);
        submitButton = findViewById(R.id.btnConfirmSubmit);
        invoiceLayout = findViewById(R.id.invoiceWidget);
        contentScrollView = findViewById(R.id.scrollview);
        bottomBarView = findViewById(R.id.ll_bottom_confirm);
        totalMoneyView = findViewById(R.id.tv_confirm_order_total_money);
        spendLeLayout = findViewById(R.id.rl_confirm_order_spend_le);
        spendLeView = findViewById(R.id.tv_confirm_order_spend_le);

        // 设置和布局有关的参数
        invoiceLayout.setVisibility(View.GONE);
        navigationBar.setTitle(getString(R.string.confrimorder_title));

        // 设置点击事件
        navigationBar.setLeftListener(view -> {
            finish();
            AppUtils.applyTransition(this, 3);
        });

        providersAdapter = new ProviderAdapter(this);
        providersListView.setAdapter(providersAdapter);

        // INVISIBLE rather than GONE, so the content keeps its layout space while the order loads.
        setContentVisible(false);

        // 提交订单
        submitButton.setOnClickListener(new ConfirmOrderClickListener(this));

        showLoading();
        // 请求订单数据
        setContentVisible(false);
        OrderApi.createOrder(param, new ConfirmOrderCallback(this));

        // 注册数据变化观察者
        adapterObserver = new PriceSummaryObserver(this);
        // The observer is told of each later notifyDataSetChanged on the adapter, including the
        // one in bindOrderInfo.
        providersAdapter.registerDataSetObserver(adapterObserver);
        ActivityInfo.endTraceActivity(ConfirmOrderActivity.class.getName());
    }

    /**
     * 提交订单
     */
    public static void submitOrder(ConfirmOrderActivity confirmOrderActivity) {
        // buildOrderParam takes no arguments, so the order data has to be placed in the builder's
        // static field before it is called.
        OrderParamBuilder.confirmOrderInfo = confirmOrderActivity.orderInfo;

        CreateOrderParam orderParam = OrderParamBuilder.INSTANCE.buildOrderParam();

        // The numeric check comes first so Double.valueOf is reached only for strings that
        // isNumeric accepts.
        if (!ClickUtils.isNumeric(confirmOrderActivity.orderInfo.totalPrice)) {
            AppUtils.pay(confirmOrderActivity, -1, orderParam,
                    confirmOrderActivity.orderInfo.totalPrice, ProductType.LEYOGO);
            return;
        } else {
            //如果是零元单
            if (new BigDecimal(0).equals(new BigDecimal(Double.valueOf(confirmOrderActivity.orderInfo.totalPrice)))) {
                //显示提交订单的Loading
                confirmOrderActivity.showLoadingWithBackground();

                // The API factory is set before PayToast.instance.pay is used, and the holder
                // receives the result for this activity.
                PayToast.setApiFactory(PaymentApi::new);
                ConfirmOrderHolder holder = new ConfirmOrderHolder(confirmOrderActivity);
                PayToast.instance.pay(orderParam, holder);
                return;
            }
        }
        AppUtils.pay(confirmOrderActivity, -1, orderParam, confirmOrderActivity.orderInfo.totalPrice, ProductType.LEYOGO);
    }

    /**
     * 重新请求订单数据
     */
    public static void reloadOrder(ConfirmOrderActivity activity) {
        // Repeats the loading sequence from onCreate with the stored param.
        activity.showLoading();
        activity.setContentVisible(false);
        OrderApi.createOrder(activity.param, new ConfirmOrderCallback(activity));
    }

    /**
     * 弹出网络提示对话框
     */
    public static void showNetHint(ConfirmOrderActivity activity) {
        activity.showNetHintDialog();
    }


    /**
     * 获取接口返回数据后，对页面需要展现的信息进行绑定
     *
     * @param data 数据模型
     */
    public final void bindOrderInfo(ConfirmOrderData data) {
        // 起送信息
        partnerStoreTitleView.setText(TextUtils.isEmpty(data.partnerStoreTitle) ? "" : data.partnerStoreTitle);

        // 配送信息
        deliveryInfoView.setInfo(data.takeOverInfo);

        // 商品信息
        if (data.providers != null) {
            // Providers are appended to whatever the adapter already holds. A null list leaves the
            // adapter and its observer untouched.
            providersAdapter.items.addAll(data.providers);
            providersAdapter.notifyDataSetChanged();
        }

        bindInvoice(data.hasInVoiceInfoEnter, data.hasSetInvoiceInfo, data.invocieInfoMessage);
    }

    public void bindInvoice(boolean hasInVoiceInfoEnter, boolean hasSetInvoiceInfo, String invoiceInfoText) {
        this.hasSetInvoiceInfo = hasSetInvoiceInfo;
        this.hasInvoiceEnter = hasInVoiceInfoEnter;
        // With no invoice entry, the layout stays hidden and the text is not applied. The listener
        // below is still installed in both cases.
        if (!hasInVoiceInfoEnter) {
            this.invoiceLayout.setVisibility(View.GONE);
        } else {
            this.invoiceLayout.setVisibility(View.VISIBLE);
            this.invoiceLayout.setText(invoiceInfoText);
        }
        // 设置发票选择事件
        invoiceLayout.setInvoiceListener(new InvoiceCallback() {
            @Override
            public void onInvoiceTypeChanged(String newText) {
                // Empty text is ignored, so an empty callback never clears invoice info that was
                // set earlier.
                if (!TextUtils.isEmpty(newText)) {
                    ConfirmOrderActivity.this.invoiceInfoText = newText;
                    ConfirmOrderActivity.this.hasSetInvoiceInfo = true;
                    // Also marks the flag on orderInfo, so orderInfo must be non-null by the time
                    // the layout calls back.
                    ConfirmOrderActivity.this.orderInfo.hasSetInvoiceInfo = true;
                }
            }
        });
    }

    /**
     * 设置可见性
     */
    public final void setContentVisible(boolean visible) {
        contentScrollView.setVisibility(
                visible ? View.VISIBLE : View.INVISIBLE
        );
        bottomBarView.setVisibility(
                visible ? View.VISIBLE : View.INVISIBLE
        );
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled results are dropped before reaching the invoice layout.
        if (resultCode == RESULT_CANCELED) {
            return;
        }
        // Only a visible invoice layout gets the result, so a screen without an invoice entry
        // ignores invoice results.
        if (invoiceLayout.getVisibility() == View.VISIBLE) {
            invoiceLayout.handleActivityResult(requestCode, resultCode, data);  // 发票
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // When onCreate exits early for a missing param, both the observer and the adapter are
        // still null, so this check also keeps the adapter from being used.
        if (adapterObserver != null) {
            providersAdapter.unregisterDataSetObserver(adapterObserver); // 及时注销注册
        }
    }

    /**
     * 查看发票信息合法性，不合法则弹窗提示
     */
    public final void checkInvoiceAndSubmit() {
        OrderApi.getInvoiceInfo(new RequestListener() {
            @Override
            public boolean handle(LoadRequest req) {
                return true;
            }

            @Override
            public void onSuccess(String className, Object obj, List objList, String page, String requestString) {
                InvoiceInfo invoiceInfo = (InvoiceInfo) obj;
                invoiceValid = true;
                // Appending "" turns the type into a string for the switch. Any type other than 1
                // or 2 skips every check and stays valid.
                switch (invoiceInfo.invoiceType + "") {
                    case "1":
                        // Type 1 needs a tax number only when taxFlag is 1. With any other flag it
                        // passes with no tax number.
                        if (invoiceInfo.taxFlag == 1) {
                            if (TextUtils.isEmpty(invoiceInfo.taxNo))
                                invoiceValid = false;
                        }
                        break;
                    case "2":
                        // For type 2, a non-empty picUrl alone makes the invoice valid. Without
                        // one, all six fields must be filled. For example, an empty bankName and
                        // no picUrl gives invalid.
                        if (TextUtils.isEmpty(invoiceInfo.picUrl)) {
                            if (TextUtils.isEmpty(invoiceInfo.picName)
                                    || TextUtils.isEmpty(invoiceInfo.taxNo)
                                    || TextUtils.isEmpty(invoiceInfo.picAddress)
                                    || TextUtils.isEmpty(invoiceInfo.picPhone)
                                    || TextUtils.isEmpty(invoiceInfo.bankCardNum)
                                    || TextUtils.isEmpty(invoiceInfo.bankName)) {
                                invoiceValid = false;
                            }
                        }
                        break;
                }

                if (invoiceValid) {
                    // Only a complete invoice leads on to payment. Otherwise the dialog below ends
                    // the flow.
                    submitOrder(ConfirmOrderActivity.this);
                } else {
                    //发票信息不完整
                    final UniversalDialog dialog = new UniversalDialog(ConfirmOrderActivity.this);
                    dialog.setTitleBarVisible(false);
                    dialog.setContent(ConfirmOrderActivity.this.getString(R.string.dialog_invoice));
                    dialog.addButton("确定", 1, (dialog1, which) -> {
                        // Confirming the dialog clicks the invoice type view, opening the invoice
                        // editor so the user can finish the missing fields.
                        invoiceLayout.invoiceTypeView.performClick();
                        dialog1.dismiss();
                    });
                    dialog.show();
                }
            }

            @Override
            public void onEvent(String className, String event, String erroMsg) {
                // Event and error callbacks only show a toast, and submission stops there.
                ConfirmOrderActivity.this.showToast(event);
            }

            @Override
            public void onError(String error) {
                ConfirmOrderActivity.this.showToast(error);
            }
        });
    }


    /**
     * 弹出发票信息窗口
     */
    public final void showInvoiceDialog() {
        final UniversalDialog dialog = new UniversalDialog(this);
        dialog.setTitleBarVisible(false);
        dialog.setContent(getString(R.string.dialog_invoice));
        // Unlike the dialog in checkInvoiceAndSubmit, the button here only dismisses the dialog
        // and opens no invoice editor.
        dialog.addButton("确定", -1, (dialog1, which) -> dialog1.dismiss());
        dialog.show();
    }

    /**
     * 创建一般提示对话框
     */
    public final void showNetHintDialog() {
        MessageDialog messageDialog = new MessageDialog(this);
        messageDialog.setTitleVisible(false);
        messageDialog.setMessage(getString(R.string.net_hint));
        // The dialog only informs. Its single button dismisses it and triggers no retry.
        messageDialog.addButton(getString(R.string.text_confirm), 2, view -> {
            messageDialog.dismiss();
        });
        messageDialog.show();
    }

    /**
     * 发票类型回调（InvoiceLayout 回填发票信息时调用）
     */
    public interface InvoiceCallback extends InvoiceLayout.InvoiceTypeListener {
        void onInvoiceTypeChanged(String newText);
    }

}
