/*
 * A LinearLayout whose measured height is capped by a maximum read from layout attributes. The
 * constructors that take an AttributeSet read the cap. The Context-only constructor leaves it at
 * 0, which means no cap. onMeasure replaces the parent's height spec with an AT_MOST spec of that
 * size whenever the cap is positive.
 */
package cn.pelrino.leyogo.base.common;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import app.resources.StyleableAttrs;

public class MaxHeightLinearLayout extends LinearLayout{
	/**
	 * Height cap in pixels. A value of 0 or less disables the cap. getLayoutDimension can also
	 * return -1 for match_parent or -2 for wrap_content, and both of those leave the cap off.
	 */
	public int maxHeight;
	
	public MaxHeightLinearLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		TypedArray a = context.obtainStyledAttributes(attrs, StyleableAttrs.MaxHeightLinearLayout);
		// Reads index 0 of the StyleableAttrs.MaxHeightLinearLayout array. When the attribute is
		// absent, the current field value 0 is the default.
		maxHeight = a.getLayoutDimension(0, maxHeight);
		a.recycle();
	}
	
	public MaxHeightLinearLayout(Context context, AttributeSet attrs , int defStyle)
	{
		super(context, attrs, defStyle);
		TypedArray a = context.obtainStyledAttributes(attrs, StyleableAttrs.MaxHeightLinearLayout);
		maxHeight = a.getLayoutDimension(0, maxHeight);
		a.recycle();
	}

	public MaxHeightLinearLayout(Context context) {
		super(context);
	}
	
	@Override
	public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int newHeightMeasureSpec = heightMeasureSpec;
		// The parent's spec is dropped completely, not combined with the cap. For example, an
		// EXACTLY 500px spec with a 300px cap becomes AT_MOST 300, and wrap-content children can
		// then measure shorter than 300.
		if (maxHeight > 0) {
			newHeightMeasureSpec = MeasureSpec.makeMeasureSpec(maxHeight, MeasureSpec.AT_MOST);
		}
		super.onMeasure(widthMeasureSpec, newHeightMeasureSpec);
	}
	
}
