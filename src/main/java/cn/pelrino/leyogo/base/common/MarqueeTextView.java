/*
 * A single-line TextView that scrolls its text as a marquee without holding real focus. It keeps
 * its own focused flag and reports that flag from isFocused. TextView checks isFocused before it
 * runs a marquee, so the text keeps scrolling while another view has input focus. setFocused turns
 * the effect on or off and also requests or clears real focus.
 */
package cn.pelrino.leyogo.base.common;

import androidx.appcompat.widget.AppCompatTextView;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;

/**
 * 一个可以跑马灯显示的textView
 */
public class MarqueeTextView extends AppCompatTextView {

	/**
	 * Value returned by isFocused. It is set to true in initMarquee, so the marquee runs from
	 * construction onward.
	 */
	public boolean focused;

	public MarqueeTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initMarquee();
	}

	public MarqueeTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initMarquee();
	}

	public MarqueeTextView(Context context) {
		super(context);
		initMarquee();
	}

	@Override
	public boolean isFocused() {
		return focused;
	}

	public void setFocused(boolean focused) {
		this.focused = focused;
		if (focused) {
			requestFocus();
		} else {
			clearFocus();
		}
	}

	/**
	 * Every constructor calls this. Marquee ellipsizing takes effect only together with
	 * single-line mode, and the view must be focusable before requestFocus can do anything.
	 */
	public final void initMarquee() {
		focused = true;
		setEllipsize(TextUtils.TruncateAt.MARQUEE);
		setSingleLine();

		setFocusable(true);
		setFocusableInTouchMode(true);
		requestFocus();
	}
}
