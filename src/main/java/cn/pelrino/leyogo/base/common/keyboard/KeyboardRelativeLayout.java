/*
 * Detects the soft keyboard opening and closing by watching the window's global layout passes, and
 * reports each change to a KeyboardListener. On every layout pass the listener compares the height
 * of the window's visible frame with the display height. It flips keyboardVisible only when the
 * result changes, so the callback fires once per transition rather than once per layout. The
 * listener is registered at construction, registered again on attach, and removed on detach.
 */
package cn.pelrino.leyogo.base.common.keyboard;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.Display;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import ui.keyboard.KeyboardState;
import ui.keyboard.KeyboardListener;

public class KeyboardRelativeLayout extends RelativeLayout {
    /**
     * Starts false, so a layout pass with no keyboard sends nothing and the first callback is
     * always SHOW.
     */
    public boolean keyboardVisible = false;
    public KeyboardListener keyboardListener;

    public ViewTreeObserver.OnGlobalLayoutListener layoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
        // Despite its name, this holds the display height, read on the first layout pass and
        // reused afterwards. Example: a display height of 1920 and a visible frame of 1100 give a
        // gap of 820, which is above 640, so the keyboard counts as shown.
        public int previousKeyboard = 0;

        @Override
        public void onGlobalLayout() {
            Rect r = new Rect();
            ((Activity) getContext()).getWindow().getDecorView().getWindowVisibleDisplayFrame(r);

            if (previousKeyboard <= 0) {
                Display display = ((WindowManager) getContext().getSystemService(
                        Context.WINDOW_SERVICE)).getDefaultDisplay();
                previousKeyboard = display.getHeight();
            }
            // the keyboard counts as shown when the visible frame differs from the screen height by more than a third
            boolean isKeyboardVisible = Math.abs(previousKeyboard - (r.bottom - r.top)) > previousKeyboard / 3;
            if (keyboardVisible != isKeyboardVisible) {
                keyboardVisible = isKeyboardVisible;
                if (!keyboardVisible) {
                    if (keyboardListener != null) {
                        keyboardListener.onKeyboardChanged(KeyboardState.HIDE);
                    }
                }
                if (keyboardVisible) {
                    if (keyboardListener != null) {
                        keyboardListener.onKeyboardChanged(KeyboardState.SHOW);
                    }
                }
            }
        }
    };

    public KeyboardRelativeLayout(Context context) {
        super(context);
        registerLayoutListener();
    }

    public KeyboardRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        registerLayoutListener();
    }

    public KeyboardRelativeLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        registerLayoutListener();
    }

    public final void registerLayoutListener() {
        getViewTreeObserver().addOnGlobalLayoutListener(layoutListener);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Removing before adding keeps a single registration even though the constructor already
        // added one, so each layout pass is handled at most once.
        getViewTreeObserver().removeGlobalOnLayoutListener(layoutListener);
        getViewTreeObserver().addOnGlobalLayoutListener(layoutListener);
    }

    @Override
    protected void onDetachedFromWindow() {
        getViewTreeObserver().removeGlobalOnLayoutListener(layoutListener);
        super.onDetachedFromWindow();
    }

    public void setOnKeyboardListener(KeyboardListener listener) {
        keyboardListener = listener;
    }
}
