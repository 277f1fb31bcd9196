/*
 * A ListView that measures tall enough to show all of its rows at once. It gives the ListView a
 * very large AT_MOST height, so the ListView sizes itself to the total height of its items. The
 * list then no longer scrolls within a bounded height, and an enclosing container must scroll it.
 */
package cn.pelrino.leyogo.base.common;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ListView;

public class NoScrollListView extends ListView {

	public NoScrollListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public NoScrollListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public NoScrollListView(Context context) {
		super(context);
	}

	@Override
	public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// 最大可用高度，使列表完全展开
		int expandSpec = View.MeasureSpec.makeMeasureSpec(
		        Integer.MAX_VALUE >> 2, View.MeasureSpec.AT_MOST);
		// The shift keeps the size inside the 30 bits that a MeasureSpec allows for size. The top
		// two bits hold the mode, so passing Integer.MAX_VALUE directly would corrupt the mode.
		super.onMeasure(widthMeasureSpec, expandSpec);
	}
}
