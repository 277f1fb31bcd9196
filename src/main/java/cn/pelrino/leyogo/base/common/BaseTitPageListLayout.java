/*
 * Exposes the inner LinearLayout held by the PageListLinearBase parent, so callers can add title
 * or header views into the paged list layout. The three constructors only pass their arguments up
 * to the parent.
 */
package cn.pelrino.leyogo.base.common;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import app.base2.pagelist.PageListLinearBase;

/**
 * 标题＋分页列表布局
 */
public class BaseTitPageListLayout extends PageListLinearBase {

	public BaseTitPageListLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public BaseTitPageListLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public BaseTitPageListLayout(Context context) {
		super(context);
	}
	
	/**
	 * Returns the linearLayout field inherited from PageListLinearBase as it stands. No copy is
	 * made, so views added to the result appear in this layout.
	 */
	public LinearLayout getLinearLayout()
	{
		return linearLayout;
	}
	
	

}
