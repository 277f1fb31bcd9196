/*
 * Shows a blocking screen for a forbidden store, with the partner's name and phone number. The
 * exit button relaunches login through LoginManager, and tapping the phone icon dials the
 * partner's number. The ActivityInfo trace calls bracket the whole of onCreate.
 */
package cn.pelrino.leyogo.auth.store.activity;

import app.utils.AppUtils;

import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import app.auth.login.LoginManager;

import app.base.BaseActivity;

import lib.ui.common.view.ClickUtils;

import cn.pelrino.leyogo.R;

import com.welvilio.agent.android.engine.external.ActivityInfo;

public class ForbiddenStoreActivity extends BaseActivity {

    public TextView phoneText, exitLoginButton;
    public ImageView phoneIcon;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        ActivityInfo.startTraceActivity(ForbiddenStoreActivity.class.getName());
        super.onCreate(savedInstanceState);
        setContentView(R.layout.auth_forbidden_store_activity);

        exitLoginButton = findViewById(R.id.tv_auth_forbidden_exit_login);
        // Builds a rounded background with a 25dp corner radius from the two colours.
        exitLoginButton.setBackground(ClickUtils.createRoundBackground(getResources().getColor(R.color._ffffff), getResources().getColor(R.color._f78429), ClickUtils.dpToPx(this, 25)));

        phoneText = findViewById(R.id.tv_auth_forbidden_phone);
        phoneIcon = findViewById(R.id.iv_auth_forbidden_phone);

        // The name and the phone number are joined with a single space.
        phoneText.setText(LoginManager.getPartnerName() + " " + LoginManager.getPartnerPhone());

        setStatusBarStyle(R.color._ffffff, false);

        exitLoginButton.setOnClickListener(v -> LoginManager.relaunchLogin());

        // The number is read again from LoginManager at the time of the tap, not taken from the
        // text shown.
        phoneIcon.setOnClickListener(v -> AppUtils.callPhone(v.getContext(), LoginManager.getPartnerPhone()));
        ActivityInfo.endTraceActivity(ForbiddenStoreActivity.class.getName());
    }
}
