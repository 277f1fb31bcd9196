/*
 * Detects the soft keyboard appearing or disappearing by comparing the window's visible frame
 * height with the display height on each global layout pass, and reports only changes to the
 * registered listener as SHOW or HIDE. The layout listener is added in the constructor, added
 * again on attach after a remove, and removed on detach. keyboardShown carries the last reported
 * state from one pass to the next.
 */
package ui.keyboard;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.WindowManager;

import androidx.constraintlayout.widget.ConstraintLayout;

public class KeyboardAwareLayout extends ConstraintLayout {

    public KeyboardListener listener;
    /**
     * Starts false, so no HIDE is reported before the keyboard has first been seen as shown.
     */
    public boolean keyboardShown = false;

    public ViewTreeObserver.OnGlobalLayoutListener layoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
        public int screenHeight = 0;

        @Override
        public void onGlobalLayout() {
            Rect r = new Rect();
            // The context must be an Activity, or this cast throws.
            View view = ((Activity) getContext()).getWindow().getDecorView();
            view.getWindowVisibleDisplayFrame(r);
            // The display height is read once on the first pass and cached for later passes.
            if (screenHeight <= 0) {
                WindowManager wm = (WindowManager) getContext().getSystemService(KeyboardAwareLayout.this.getContext().WINDOW_SERVICE);
                screenHeight = wm.getDefaultDisplay().getHeight();
            }
            // Example: screen 1920, visible frame 1000 gives a difference of 920, which is over
            // 640 and so counts as shown; a frame of 1850 gives 70 and counts as hidden.
            int heightDifference = Math.abs(screenHeight - (r.bottom - r.top));
            boolean isShown = heightDifference > (screenHeight / 3);
            // Callbacks fire only on a transition, not on every layout pass.
            if (keyboardShown != isShown) {
                keyboardShown = isShown;
                if (!isShown && listener != null) {
                    listener.onKeyboardChanged(KeyboardState.HIDE);
                }
                if (isShown && listener != null) {
                    listener.onKeyboardChanged(KeyboardState.SHOW);
                }
            }
        }
    };

    public KeyboardAwareLayout(Context context) {
        this(context, null);
    }

    public KeyboardAwareLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        getViewTreeObserver().addOnGlobalLayoutListener(layoutListener);
    }

    public void setOnKeyboardListener(KeyboardListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Removing first keeps a single registration, since the constructor already added the same
        // listener.
        getViewTreeObserver().removeOnGlobalLayoutListener(layoutListener);
        getViewTreeObserver().addOnGlobalLayoutListener(layoutListener);
    }

    @Override
    protected void onDetachedFromWindow() {
        getViewTreeObserver().removeOnGlobalLayoutListener(layoutListener);
        super.onDetachedFromWindow();
    }
}
