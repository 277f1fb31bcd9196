package cn.pelrino.leyogo.payment.activity;

import app.utils.AppUtils;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import app.base.BaseActivity;

import cn.pelrino.leyogo.R;
import cn.pelrino.leyogo.base.common.YSBNavigationBar;

import com.welvilio.agent.android.engine.external.ActivityInfo;

/**
 * 支付成功页面
 */
public class PaymentSuccessActivity extends BaseActivity {

    public PaymentSuccessViews views;

    /**
     * This uses the activity's findViewById, so it must be built only after setContentView.
     */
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
        ActivityInfo.startTraceActivity(PaymentSuccessActivity.class.getName());

        super.onCreate(savedInstanceState);
        setContentView(R.layout.payment_success_activity);

        views = new PaymentSuccessViews();

        // Check-order goes to tab 4; any other clicked view goes to the main screen with 0.
        View.OnClickListener listener = (v) -> {
            if(v.getId() == R.id.payment_success_btn_check_my_order){
                AppUtils.openMainTab(this, 4, 0);
            } else{
                AppUtils.openMain(this, 0);
            }
        };

        // The nav bar's back button opens the main screen with 0, while the system back key uses
        // 2.
        views.navBar.setLeftListener((v) -> {
            AppUtils.openMain(this, 0);
        });

        views.checkOrderButton.setOnClickListener(listener);
        views.continueButton.setOnClickListener(listener);

        ActivityInfo.endTraceActivity(PaymentSuccessActivity.class.getName());
    }

    @Override
    public void onBackPressed() {
        // The default back handling runs first, then the main screen is opened.
        super.onBackPressed();
        AppUtils.openMain(this, 2);
    }
}
