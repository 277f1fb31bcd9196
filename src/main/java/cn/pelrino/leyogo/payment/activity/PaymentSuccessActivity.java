/*
 * Shows the screen after a successful payment and sends the user back into the main screen from
 * it. Its two buttons share one listener that branches on the clicked view's id, and the nav bar
 * and system back key each open a main tab. The view holder looks up its views, so it is built
 * only after the content view is set.
 */
package cn.pelrino.leyogo.payment.activity;

import app.utils.AppUtils;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import app.base.BaseActivity;

import cn.pelrino.leyogo.R;
import cn.pelrino.leyogo.base.common.YSBNavigationBar;
import cn.pelrino.leyogo.home.HomeManager;

import com.welvilio.agent.android.engine.external.ActivityInfo;

/**
 * 支付成功页面
 */
public class PaymentSuccessActivity extends BaseActivity {

    /**
     * Set in onCreate after setContentView; before that its lookups would find nothing.
     */
    public PaymentSuccessViews views;

    public class PaymentSuccessViews {
        public YSBNavigationBar navBar;
        public Button checkOrderButton, continueButton;

        PaymentSuccessViews() {
            navBar = (YSBNavigationBar) findViewById(R.id.payment_success_nav);
            checkOrderButton = (Button) findViewById(R.id.payment_success_btn_check_my_order);
            continueButton = (Button) findViewById(R.id.payment_success_btn_continue_procurement);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The start and end trace calls bracket the whole of onCreate, so setup work between them
        // is timed as part of opening this screen.
        ActivityInfo.startTraceActivity(PaymentSuccessActivity.class.getName());

        super.onCreate(savedInstanceState);
        setContentView(R.layout.payment_success_activity);

        views = new PaymentSuccessViews();

        // Check-order goes to the My tab's all-orders page; any other clicked view goes to the main
        // screen's default tab.
        View.OnClickListener listener = (v) -> {
            if(v.getId() == R.id.payment_success_btn_check_my_order){
                AppUtils.openMainTab(this, HomeManager.TAB.MY, HomeManager.SUB_TAB.MY_ALL);
            } else{
                AppUtils.openMain(this, HomeManager.TAB.DEFAULT);
            }
        };

        // The nav bar's back button opens the main screen's default tab, while the system back key
        // opens the ALL (分类) tab.
        views.navBar.setLeftListener((v) -> {
            AppUtils.openMain(this, HomeManager.TAB.DEFAULT);
        });

        views.checkOrderButton.setOnClickListener(listener);
        views.continueButton.setOnClickListener(listener);

        ActivityInfo.endTraceActivity(PaymentSuccessActivity.class.getName());
    }

    @Override
    public void onBackPressed() {
        // The default back handling finishes this screen first, then the main screen is opened on
        // top.
        super.onBackPressed();
        AppUtils.openMain(this, HomeManager.TAB.ALL);
    }
}
