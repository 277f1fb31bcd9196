/*
 * Provides a phone voice-code sender with a 60-second cooldown. The constructors inflate the
 * layout and then create a VoiceCodeTimer for this view, ticking every second. Callers first set
 * phone and sessionId with setPhoneAndSession; sendVoiceCode then checks the phone format, sends
 * the request through LoginApi, disables the get-code button and starts the timer. Whether a
 * countdown is running is read from the button's enabled state rather than from the timer.
 */
package cn.pelrino.leyogo.auth.login.widget;

import app.utils.AppUtils;

import android.content.Context;
import android.os.CountDownTimer;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import auth.ui.VoiceCodeTimer;

import auth.api.LoginApi;

import app.base.BaseActivity;

import app.request.RequestListener;

import app.request.model.LoadRequest;

import cn.pelrino.leyogo.R;

import java.util.List;

/**
 * 语音验证码布局
 *
 */

public class VoiceVerifyCoder extends RelativeLayout {

    /**
     * Kept from the constructor; sendVoiceCode casts it to BaseActivity to show a toast, so the
     * view must be created inside a BaseActivity.
     */
    public Context context;
    /**
     * 获得语音验证码
     */
    public TextView getCodeButton;
    /**
     * 状态提示
     */
    public TextView stateText;
    /**
     * 获取验证码倒计时
     */
    public CountDownTimer countDownTimer;
    /**
     * 倒计时时间
     */
    public int countdownSeconds = 60;
    /**
     * Both stay null until setPhoneAndSession is called.
     */
    public String phone;
    public String sessionId;

    public VoiceVerifyCoder(Context context) {
        super(context);
        this.context = context;
        this.initView();
        // countdownSeconds is read only here, so the timer always runs for 60 × 1000 = 60000 ms in
        // 1000 ms ticks; changing the field later has no effect on this timer.
        countDownTimer = new VoiceCodeTimer(this, countdownSeconds * 1000, 1000);
    }

    public VoiceVerifyCoder(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        this.initView();
        countDownTimer = new VoiceCodeTimer(this, countdownSeconds * 1000, 1000);
    }

    /**
     * 取消倒计时
     */
    public void cancelCountDown() {
        if (this.countDownTimer != null) {
            this.countDownTimer.cancel();
            // After this, sendVoiceCode still sends the request but skips starting the countdown
            // and disabling the button, because the timer is not recreated.
            this.countDownTimer = null;
        }
    }

    public void setPhoneAndSession(String phone, String sessionId) {
        this.phone = phone;
        this.sessionId = sessionId;
    }

    public final void initView() {
        RelativeLayout view = (RelativeLayout) (LayoutInflater.from(context)).inflate(R.layout.auth_voice_verify_code, this);

        LinearLayout llVerifyCode = view.findViewById(R.id.ll_voice_verify_code);
        this.getCodeButton = view.findViewById(R.id.tv_voice_verify_code_get);
        this.stateText = view.findViewById(R.id.tv_voice_verify_code_state);
    }

    /**
     * 正在倒计时
     *
     * @return
     */
    public boolean isCountingDown() {
        // Relies on sendVoiceCode disabling the button when the countdown starts.
        return !this.getCodeButton.isEnabled();
    }


    /**
     * 发送语音验证码
     */
    public void sendVoiceCode() {
        String phone = this.phone;
        // A null phone becomes the string "null" here, so it is checked as text instead of
        // throwing.
        if (!AppUtils.checkFormat(1, "" + phone)) { // 验证手机号是否正确
            ((BaseActivity) context).showToast(getResources().getString(R.string.text_input_right_phone_number));
            return;
        }

        // The countdown below starts right after this call returns, so it starts whether or not
        // the request succeeds; the error and event callbacks only show the button again.
        LoginApi.sendVoiceCode(phone, sessionId, new RequestListener() {
            @Override
            public void onSuccess(String tag, Object result, List data, String msg, String error) {
            }

            @Override
            public void onError(String tag) {
                getCodeButton.setVisibility(View.VISIBLE);
            }

            @Override
            public void onEvent(String tag, String code, String msg) {
                getCodeButton.setVisibility(View.VISIBLE);
            }

            @Override
            public boolean handle(LoadRequest request) {
                // Shows the request's own message and returns true.
                Toast.makeText(context, request.message, Toast.LENGTH_SHORT).show();
                return true;
            }
        });

        // Disabling the button here is what makes isCountingDown return true.
        if (this.countDownTimer != null) {
            this.countDownTimer.start();
            this.getCodeButton.setEnabled(false);
            this.stateText.setVisibility(View.GONE);
        }
    }

    public TextView getCodeButton() {
        // Returns a new, detached TextView before the button is found, so callers never get null.
        if (getCodeButton == null) {
            return new TextView(getContext());
        } else {
            return getCodeButton;
        }
    }
}
