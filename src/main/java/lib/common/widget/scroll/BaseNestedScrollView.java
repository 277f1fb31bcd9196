/*
 * NestedScrollView subclass that exposes only the three standard constructors: for code, and for
 * XML inflation with or without a default style attribute.
 */
package lib.common.widget.scroll;

import android.content.Context;
import android.util.AttributeSet;

import androidx.core.widget.NestedScrollView;

/**
 * 嵌套滚动布局的基类
 */
public class BaseNestedScrollView extends NestedScrollView {

    public BaseNestedScrollView(Context context) {
        super(context);
    }

    public BaseNestedScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BaseNestedScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
