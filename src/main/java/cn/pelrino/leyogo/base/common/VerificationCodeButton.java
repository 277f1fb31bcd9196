/*
 * A text button that starts a countdown when asked and re-enables itself when the countdown ends.
 * The enabled state doubles as the "counting" flag. startCountDown disables the button and runs a
 * CountDownTimer that rewrites the text each second. cancelCountDown, the timer's final tick or
 * onFinish restore the prompt text and re-enable the button. Cancelling discards the timer, so the
 * next start builds a new one from the current countDownSeconds.
 */
package cn.pelrino.leyogo.base.common;

import androidx.appcompat.widget.AppCompatTextView;

import android.content.Context;
import android.os.CountDownTimer;
import android.util.AttributeSet;
import android.view.Gravity;

import cn.pelrino.leyogo.R;

/**
 * 验证码按钮
 */
public class VerificationCodeButton extends AppCompatTextView {

	/**
	 * Built once in initTimer and reused across runs. It is set to null by cancelCountDown and
	 * rebuilt lazily in startCountDown.
	 */
	public CountDownTimer countDownTimer;
	
	/**
	 * 倒计时时间，单位为秒
	 */
	public int countDownSeconds;
	
	
	public VerificationCodeButton(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
		initTimer();
	}

	public VerificationCodeButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		initTimer();
	}

	public VerificationCodeButton(Context context) {
		super(context);
		initTimer();
	}
	
	/**
	 * 设置倒计时时间
	 * @param seconds
	 * 		倒计时时间，单位为秒
	 */
	public void setCountDownTimer(int seconds)
	{
		// The running timer was built with the old duration. Cancelling here discards it, so the
		// next start uses the new value.
		this.countDownSeconds = seconds;
		cancelCountDown();
	}
	
	/**
	 * 获取当前是否正在进行倒计时
	 * @return
	 * 		是否正在进行倒计时，true：正在倒计时，false：准备倒计时
	 */
	public boolean isCountingDown()
	{
		// Reads the enabled state, because disabling the button is what marks a running countdown.
		return !isEnabled();
	}
	
	/**
	 * 开始倒计时
	 */
	public void startCountDown()
	{
		// The button is disabled before the timer starts, so isCountingDown is true from the first
		// moment of the run.
		setEnabled(false);
		if (countDownTimer == null) {
			countDownTimer = createTimer();
		}
		if (countDownTimer != null) {
			countDownTimer.start();
		}
	}
	
	/**
	 * 取消倒计时
	 */
	public void cancelCountDown()
	{
		if (countDownTimer != null) {
			countDownTimer.cancel();
			countDownTimer = null;
		}
		setEnabled(true);
		setText(R.string.text_get_verification_code);
	}

	/**
	 * 初始化计时器
	 */
	public final void initTimer()
	{
		/** 默认倒计时 60 秒 */
		countDownSeconds = 60;
		// setTextSize with a plain number uses sp units, so the size is 13sp.
		setText(R.string.text_get_verification_code);
		setTextSize(13);
		setGravity(Gravity.CENTER);
		
		setTextColor(getResources().getColor(R.color._f78429));
		// The timer is built here with the default of 60 seconds. A later setCountDownTimer call
		// replaces it.
		countDownTimer = createTimer();
	}

	private CountDownTimer createTimer()
	{
		// Runs for countDownSeconds times 1000 ms and ticks every 1000 ms. For example, 60 seconds
		// gives a total of 60,000 ms.
		return new CountDownTimer(countDownSeconds*1000, 1*1000) {

			@Override
			public void onTick(long millisUntilFinished) {
				// Integer division rounds down. A tick at 59,800 ms shows 59, and a tick under
				// 1000 ms gives 0.
				int lastSecond = (int)(millisUntilFinished/1000);
				// If a tick arrives with under a second left, it shows 0 seconds. The button is
				// then re-enabled early instead of showing "0".
				if (lastSecond != 0) {
					setText(getContext().getString(R.string.text_get_verification_code_count_down, lastSecond));
				}
				else {
					setEnabled(true);
					setText(R.string.text_get_verification_code);
				}
			}
			
			@Override
			public void onFinish() {
				setEnabled(true);
				setText(R.string.text_get_verification_code);
			}

		};
	}
}
