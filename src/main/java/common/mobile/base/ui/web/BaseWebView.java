/*
 * WebView subclass that adds only the two-argument constructor used for XML inflation.
 */
package common.mobile.base.ui.web;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

/**
 * WebView基类
 */
public class BaseWebView extends WebView {

    public BaseWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
