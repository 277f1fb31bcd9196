/*
 * Counts down after a voice code is requested and shows the remaining seconds on the coder's
 * button. When time runs out it restores the button text, shows the state text and re-enables the
 * button.
 */
package auth.ui;

import android.os.CountDownTimer;
import android.view.View;

import cn.pelrino.leyogo.R;
import cn.pelrino.leyogo.auth.login.widget.VoiceVerifyCoder;

public class VoiceCodeTimer extends CountDownTimer {
    public final VoiceVerifyCoder coder;

    public VoiceCodeTimer(VoiceVerifyCoder coder, long millisInFuture, long countDownInterval) {
        super(millisInFuture, countDownInterval);
        this.coder = coder;
    }

    @Override
    public void onFinish() {

        coder.getCodeButton.setText("接收语音验证码");
        coder.stateText.setVisibility(View.VISIBLE);
        coder.getCodeButton.setEnabled(true);
    }

    @Override
    public void onTick(long millisUntilFinished) {
        // Integer division truncates, so with 900 ms left i is 0. The button is then restored on
        // that tick, and onFinish repeats the same steps.
        int i = (int) (millisUntilFinished / 1000);
        if (i != 0) {
            coder.getCodeButton.setText(coder.getResources().getString(R.string.text_get_voice_verification_code_count_down, i));
        } else {
            coder.getCodeButton.setText("接收语音验证码");
            coder.stateText.setVisibility(View.VISIBLE);
            coder.getCodeButton.setEnabled(true);
        }
    }
}
