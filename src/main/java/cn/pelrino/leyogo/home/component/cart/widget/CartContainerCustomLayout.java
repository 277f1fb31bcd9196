/*
 * Wraps the cart screen in a layout that closes the soft keyboard when the user touches outside
 * the focused view while the keyboard is shown. The keyboardShown state comes from
 * KeyboardAwareLayout. Both touch interception and hideKeyboard cast the context to Activity, so
 * the view must be hosted directly in one.
 */
package cn.pelrino.leyogo.home.component.cart.widget;

import app.utils.AppUtils;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import ui.keyboard.KeyboardAwareLayout;

public class CartContainerCustomLayout extends KeyboardAwareLayout {

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        // 软键盘弹出时，点击焦点控件以外的区域则收起键盘
        if (keyboardShown) {

            View focusView = ((Activity) getContext()).getCurrentFocus();
            if (focusView != null) {
                int x1 = (int) event.getRawX();
                int y1 = (int) event.getRawY();
                int[] location = {0, 0};
                focusView.getLocationOnScreen(location);
                int x = location[0];
                int y = location[1];
                int t1 = y;
                int b1 = y + focusView.getMeasuredHeight();
                int l1 = x;
                int r1 = x + focusView.getMeasuredWidth();
                // Both sides are in screen coordinates. For example, a field at (100, 400) sized
                // 300x80 contains raw touches with x in 100..400 and y in 400..480, edges
                // included.
                boolean eventInEdit = (y1 >= t1 && y1 <= b1 && x1 >= l1 && x1 <= r1);
                // 如果事件不在当前焦点控件上，那么拦截触摸事件
                if (!eventInEdit) {
                    AppUtils.hideSoftInput((Activity) getContext());
                    focusView.clearFocus();
                    // Returning true takes the gesture, so the outside tap only dismisses the
                    // keyboard and does not reach the child under it.
                    return true;
                }
            }
        }

        return super.onInterceptTouchEvent(event);
    }

    public CartContainerCustomLayout(Context context) {
        this(context, null);
    }

    public CartContainerCustomLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Does the same dismissal as an outside tap, for callers; it does nothing when no view has
     * focus.
     */
    public void hideKeyboard() {
        View focusView = ((Activity) getContext()).getCurrentFocus();
        if (focusView != null) {
            AppUtils.hideSoftInput((Activity) getContext());
            focusView.clearFocus();
        }
    }

    /**
     * Touches are screened exactly while the keyboard is shown.
     */
    public boolean isInterceptEnabled() {
        return keyboardShown;
    }

}
