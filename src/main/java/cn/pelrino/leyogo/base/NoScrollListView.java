package cn.pelrino.leyogo.base;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ListView;

public class NoScrollListView extends ListView {

	public NoScrollListView(Context context) {
		super(context);
	}

	public NoScrollListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public NoScrollListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	// Measure with the largest possible height so every item is laid out and the list never scrolls itself
	public void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
    {
        // 0x80000000 is AT_MOST. 0x1fffffff is Integer.MAX_VALUE >> 2, so the size stays clear of
        // the mode bits. The height becomes the sum of all item heights, for use inside a
        // scrolling parent.
        heightMeasureSpec = android.view.View.MeasureSpec.makeMeasureSpec(0x1fffffff, 0x8000_0000);
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

}
