/*
 * Detects the soft keyboard opening and closing and reports each change to one KeyboardListener. A
 * global layout listener is added when the view attaches to a window and removed when it detaches,
 * so checks run only while attached. On each layout pass it compares the window's visible frame
 * height with the display height and calls the listener with SHOW or HIDE only when
 * keyboardVisible flips.
 */
package cn.pelrino.leyogo.base.common.keyboard;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.ViewTreeObserver;
import android.view.WindowManager;

import androidx.constraintlayout.widget.ConstraintLayout;

import ui.keyboard.KeyboardListener;
import ui.keyboard.KeyboardState;

public class KeyboardConstraintLayout extends ConstraintLayout{
    private KeyboardListener keyboardListener;

    public void setOnKeyboardListener(KeyboardListener mKeyboardListener) {
        this.keyboardListener = mKeyboardListener;
    }

    /**
     * Starts false, so a first layout with no keyboard reports nothing, while a first layout with
     * the keyboard already up reports SHOW.
     */
    protected boolean keyboardVisible = false;

    public KeyboardConstraintLayout(Context context) {
        this(context,null);
    }
    public KeyboardConstraintLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        getViewTreeObserver().addOnGlobalLayoutListener(globalLayoutListener);
    }

    @Override
    protected void onDetachedFromWindow() {
        getViewTreeObserver().removeOnGlobalLayoutListener(globalLayoutListener);
        super.onDetachedFromWindow();
    }


    private ViewTreeObserver.OnGlobalLayoutListener globalLayoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
        // Display height, read once and then cached; 0 means it has not been read yet.
        private int screenHeight = 0;
        //比较Activity根布局与当前布局的大小
        @Override
        public void onGlobalLayout() {
            Rect r = new Rect();
            //获取当前界面可视部分
            ((Activity) getContext()).getWindow().getDecorView().getWindowVisibleDisplayFrame(r);
            int screenHeight = this.screenHeight > 0 ? this.screenHeight : (this.screenHeight = ((WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getHeight());
            //可视区域高度
            int statusHeight = r.bottom - r.top;
            // Shown means the visible area is more than a third shorter than the display. With a
            // 1920 px display the limit is 640, so a 1100 px visible height (gap 820) counts as
            // shown and 1850 px (gap 70) counts as hidden.
            boolean isKeyboardShown = Math.abs(screenHeight - statusHeight)> screenHeight / 3;

            if (keyboardVisible != isKeyboardShown) {
                keyboardVisible = isKeyboardShown;
                if (!keyboardVisible && keyboardListener != null) {
                    keyboardListener.onKeyboardChanged(KeyboardState.HIDE);
                }
                if (keyboardVisible && keyboardListener != null) {
                    keyboardListener.onKeyboardChanged(KeyboardState.SHOW);
                }
            }
        }
    };

}
