/*
 * A RelativeLayout that stores a checked flag and adds state_checked to its drawable state while
 * checked, so state-list drawables follow setChecked and toggle.
 */
package com.eltetor.baseview.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Checkable;
import android.widget.RelativeLayout;

public class CheckableRelativeLayout extends RelativeLayout implements Checkable{

	private boolean checked = false;
	private static final int[] checkedState = { android.R.attr.state_checked };
	
	public CheckableRelativeLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public boolean isChecked() {
		return checked;
	}

	@Override
	public int[] onCreateDrawableState(int extraSpace) {
		// One slot is reserved here for state_checked, which mergeDrawableStates writes into.
		final int[] drawableState = super.onCreateDrawableState(extraSpace + 1);
        if (isChecked()) mergeDrawableStates(drawableState, checkedState);
        return drawableState;	
	}

	@Override
	public void setChecked(boolean ab) {
		// Repeating the current value skips the drawable refresh.
		if (ab != checked) {
            checked = ab;
            refreshDrawableState();
		}

	}

	@Override
	public void toggle() {
	    setChecked(!checked);
	}
	
}
