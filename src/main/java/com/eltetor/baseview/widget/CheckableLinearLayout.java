/*
 * A LinearLayout that keeps its own checked flag and reports it as the state_checked drawable
 * state, so state-list backgrounds change when a caller checks it.
 */
package com.eltetor.baseview.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Checkable;
import android.widget.LinearLayout;

public class CheckableLinearLayout extends LinearLayout implements Checkable{

	private boolean checked = false;
	private static final int[] checkedState = { android.R.attr.state_checked };
	
	public CheckableLinearLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	public CheckableLinearLayout(Context context) {
		super(context);
	}
	
	@Override
	public boolean isChecked() {
		return checked;
	}

	@Override
	public int[] onCreateDrawableState(int extraSpace) {
		// One extra slot is requested from the parent so mergeDrawableStates has room to add
		// state_checked.
		final int[] drawableState = super.onCreateDrawableState(extraSpace + 1);
        if (isChecked()) mergeDrawableStates(drawableState, checkedState);
        return drawableState;	
	}

	@Override
	public void setChecked(boolean ab) {
		// Only a real change rebuilds the drawable state; setting the same value again does
		// nothing.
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
