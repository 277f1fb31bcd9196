/*
 * Shown after a failed real name check. It displays the partner's name and phone, and gives the
 * navigation bar's left and right buttons and the phone icon their own listeners. Tapping the
 * change text sets RESULT_OK and finishes, which tells the RealNameActivity that opened it
 * (request code 1) to switch its verification mode.
 */
package cn.pelrino.leyogo.auth.verify.activity;

import android.os.Bundle;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.auth.ui.RealNameFailContactListener;
import app.auth.ui.RealNameFailCloseListener;
import app.auth.ui.RealNameFailDismissListener;
import app.base.BaseActivity;

import app.auth.login.LoginManager;

import cn.pelrino.leyogo.R;
import cn.pelrino.leyogo.base.common.YSBNavigationBar;

import com.welvilio.agent.android.engine.external.ActivityInfo;

/**
 * 实名认证失败
 */
public class RealNameFailActivity extends BaseActivity {

    public TextView phoneText;
    public ImageView phoneIcon;
    public TextView changeText;
    public TextView hintText;

    public YSBNavigationBar navigationBar;

    @Override
    public void onCreate(Bundle bundle) {
        ActivityInfo.startTraceActivity(RealNameFailActivity.class.getName());
        super.onCreate(bundle);
        setContentView(R.layout.auth_reality_verify_fail_activity);

        navigationBar = findViewById(R.id.nav_auth_real_verify_fail);
        // Bound here but not used afterwards.
        LinearLayout phoneLayout = findViewById(R.id.ll_auth_real_verify_fail_phone);
        hintText = findViewById(R.id.tv_auth_real_verify_fail_hint);
        phoneText = findViewById(R.id.tv_auth_real_verify_fail_take_phone);
        phoneIcon = findViewById(R.id.iv_auth_real_verify_fail_take_phone);
        changeText = findViewById(R.id.tv_auth_real_verify_fail_change);

        phoneIcon.setOnClickListener(new RealNameFailContactListener(this));
        navigationBar.setLeftListener(new RealNameFailCloseListener(this));
        navigationBar.setRightListener(new RealNameFailDismissListener(this));

        hintText.setText(getString(R.string.text_real_name_fail_please_contact_your_partner));
        changeText.setOnClickListener(view -> {
            // Closing through this text is the only path in this class that sets RESULT_OK. Other
            // ways out return whatever result the listeners or the system set.
            setResult(RESULT_OK);
            finish();
        });

        // Formatted as "name: phone", with a space after the colon, unlike the authority screen.
        phoneText.setText(LoginManager.getPartnerName() + ": " + LoginManager.getPartnerPhone());

        ActivityInfo.endTraceActivity(RealNameFailActivity.class.getName());
    }
}
