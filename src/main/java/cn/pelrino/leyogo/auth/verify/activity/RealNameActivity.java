/*
 * Collects a real name and an ID card number, plus a bank card number when the bank card mode is
 * on, and submits them to CertificationApi. Without a bank card it calls submitThreeMetaAuth; with
 * one it calls submitFourMetaAuth. Both requests handle their replies through handle(): a reply
 * with code "40001" and Integer data 3 calls AppUtils.proceedAfterRealName, and data 2 opens
 * RealNameFailActivity with request code 1. When that screen returns RESULT_OK, onActivityResult
 * flips the verification mode through toggleVerifyMode, the same method the switch text calls.
 */
package cn.pelrino.leyogo.auth.verify.activity;

import app.utils.AppUtils;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatButton;
import androidx.constraintlayout.widget.ConstraintLayout;

import app.auth.ui.RealNameCancelListener;
import app.auth.ui.RealNameSubmitListener;
import app.auth.ui.HideKeyboardTouchListener;

import auth.certification.api.CertificationApi;

import app.base.BaseActivity;
import app.request.RequestListener;
import app.request.model.LoadRequest;
import lib.framework.config.ConfigManager;

import common.text.StringUtils;

import lib.ui.common.view.ClickUtils;

import cn.pelrino.leyogo.R;
import cn.pelrino.leyogo.base.common.YSBNavigationBar;

import com.welvilio.agent.android.engine.external.ActivityInfo;

import java.util.List;

/**
 * 实名认证
 */
public class RealNameActivity extends BaseActivity {

    public TextView phoneText;
    public EditText nameInput;
    public EditText idCardInput;
    public RelativeLayout bankCardLayout;
    public EditText bankCardInput;
    public TextView switchVerifyText;
    public TextView switchVerifyHint;
    public AppCompatButton confirmButton;
    public ConstraintLayout contentLayout;
    public YSBNavigationBar navigationBar;

    /**
     * Chooses which request submitVerify sends. Only toggleVerifyMode changes it, flipping it
     * together with the bank card row, the switch text and the hint.
     */
    public boolean useBankCard = false;

    @Override
    public void onCreate(Bundle bundle) {
        ActivityInfo.startTraceActivity(RealNameActivity.class.getName());
        super.onCreate(bundle);
        setContentView(R.layout.auth_real_name_activity);
        contentLayout = findViewById(R.id.ll_auth_reality_content);
        navigationBar = findViewById(R.id.nav_auth_reality);
        phoneText = findViewById(R.id.tv_auth_reality_my_phone);
        nameInput = findViewById(R.id.edt_auth_reality_name);
        idCardInput = findViewById(R.id.edt_auth_reality_identity_card);
        bankCardLayout = findViewById(R.id.rl_auth_reality_bank_card);
        bankCardInput = findViewById(R.id.edt_auth_reality_bank_card);
        switchVerifyText = findViewById(R.id.tv_auth_reality_change_verify_state);
        switchVerifyHint = findViewById(R.id.tv_auth_reality_change_verify_state_three_hint);
        confirmButton = findViewById(R.id.btn_auth_reality_confirm);

        navigationBar.hideLeft();
        navigationBar.setRightListener(new RealNameCancelListener(this));

        confirmButton.setOnClickListener(new RealNameSubmitListener(this));

        // Touches on the content layout go to this listener, which is built with the activity.
        HideKeyboardTouchListener listener = new HideKeyboardTouchListener(this);
        // The phone number shown is read from ConfigManager under the key "flag_phone".
        phoneText.setText(ConfigManager.get("flag_phone", String.class));
        contentLayout.setOnTouchListener(listener);

        switchVerifyText.setOnClickListener(view -> toggleVerifyMode());

        ActivityInfo.endTraceActivity(RealNameActivity.class.getName());
    }

    /**
     * Handle verify submit button click event.
     */
    public final void submitVerify() {
        // Repeated taps that ClickUtils reports as fast are ignored before any input is read.
        if (ClickUtils.isFastClick()) {
            return;
        }
        String name = StringUtils.getText(nameInput);
        String idCard = StringUtils.getText(idCardInput);
        // Every path that reaches the closing showToast has set this to a real string resource.
        // Paths that send a request return first, so 0 is never shown.
        int hintId = 0;

        // The checks run in order: name, then ID card format (checkFormat type 6), then the bank
        // card format (type 9) only in bank card mode. The first failure picks the hint that is
        // shown.
        if (!ClickUtils.isEmpty(name)) {
            if (!AppUtils.checkFormat(6, idCard)) {
                hintId = R.string.text_please_input_right_identify_cart;
            } else if (!useBankCard) {
                // The loading view is shown only once all the input checks for this mode have
                // passed.
                showLoadingWithBackground();
                // Submit [name] [idCard] when we open verification with Identify Card
                CertificationApi.submitThreeMetaAuth(idCard,
                        name,
                        new RequestListener() {
                            @Override
                            public void onSuccess(String url, Object entity, List list, String message, String raw) {

                            }

                            @Override
                            public void onError(String message) {
                                // On an error both showNoData and the error message toast run;
                                // onSuccess and onEvent do nothing.
                                showNoData();
                                showToast(message);
                            }

                            @Override
                            public void onEvent(String code, String message, String raw) {

                            }

                            @Override
                            public boolean handle(LoadRequest loadRequest) {
                                // Only code "40001" is examined further. Any other code shows the
                                // reply's message and calls showNoData. Every branch returns
                                // false.
                                if (loadRequest.code.equals("40001")) {
                                    Object data = loadRequest.data;
                                    // A non-Integer data value under "40001" ends the handling
                                    // with no UI change, and so does any Integer other than 2 or
                                    // 3.
                                    if (!(data instanceof Integer)) {
                                        return false;
                                    }
                                    switch ((int) data) {
                                        case 3: {
                                            AppUtils.proceedAfterRealName(RealNameActivity.this);
                                            return false;
                                        }
                                        case 2: {
                                            showNoData();
                                            // Go to [RealNameFailActivity]
                                            startActivityForResult(new Intent(RealNameActivity.this, RealNameFailActivity.class), 1);
                                            return false;
                                        }
                                    }
                                } else {
                                    showToast(loadRequest.message);
                                    showNoData();
                                }
                                return false;
                            }

                        });
                // Returning here skips the hint toast at the end, since the request was sent.
                return;
            } else {
                String bankCard = StringUtils.getText(bankCardInput);
                // The bank card is read and checked only in this mode, after the name and ID card
                // have passed.
                if (!AppUtils.checkFormat(9, bankCard)) {
                    hintId = R.string.text_please_input_right_bank_number;
                } else {
                    showLoadingWithBackground();
                    // Submit verification with bank card
                    CertificationApi.submitFourMetaAuth(idCard,
                            name,
                            bankCard,
                            new RequestListener() {
                                @Override
                                public void onSuccess(String url, Object entity, List list, String message, String raw) {

                                }

                                @Override
                                public void onError(String message) {
                                    showNoData();
                                    showToast(message);
                                }

                                @Override
                                public void onEvent(String code, String message, String raw) {

                                }

                                @Override
                                public boolean handle(LoadRequest loadRequest) {
                                    if (loadRequest.code.equals("40001")) {
                                        Object data = loadRequest.data;
                                        if (!(data instanceof Integer)) {
                                            return false;
                                        }
                                        switch ((int) data) {
                                            case 3: {
                                                AppUtils.proceedAfterRealName(RealNameActivity.this);
                                                return false;
                                            }
                                            // This case has no return of its own; it leaves the
                                            // switch and reaches the same return false, so it
                                            // behaves like the three-element branch.
                                            case 2: {
                                                showNoData();
                                                // Go to [RealNameFailActivity]
                                                startActivityForResult(new Intent(RealNameActivity.this, RealNameFailActivity.class), 1);
                                            }
                                        }
                                    } else {
                                        showToast(loadRequest.message);
                                        showNoData();
                                    }
                                    return false;
                                }
                            });
                    // Returning here skips the hint toast at the end, since the request was sent.
                    return;
                }
            }
        } else {
            hintId = R.string.text_please_input_real_name;
        }
        // Only a validation failure reaches this point.
        showToast(getString(hintId));
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only results from the failure screen opened with request code 1 are handled.
        if (requestCode == 1) {
            if (resultCode == RESULT_OK) {
                // RESULT_OK flips the mode instead of setting it. From the name-and-ID mode it
                // turns bank card mode on; from bank card mode it turns it back off.
                toggleVerifyMode();
            }
        }
    }


    public final void toggleVerifyMode() {
        // Hides the hint in bank card mode and shows it again otherwise, swapping the switch text
        // to match.
        if (!this.useBankCard) {
            this.bankCardLayout.setVisibility(View.VISIBLE);
            this.switchVerifyText.setText(R.string.text_change_primary_way_verify);
            this.switchVerifyHint.setVisibility(View.GONE);
            this.useBankCard = true;
        } else {
            this.switchVerifyText.setText(R.string.text_try_another_way_verify);
            this.bankCardLayout.setVisibility(View.GONE);
            this.switchVerifyHint.setVisibility(View.VISIBLE);
            this.useBankCard = false;
        }
    }

    /**
     * A static entry point that just calls submitVerify on the given activity.
     */
    public static void submit(RealNameActivity activity) {
        activity.submitVerify();
    }

}
