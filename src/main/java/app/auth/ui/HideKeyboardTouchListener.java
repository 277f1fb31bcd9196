/*
 * Touch listener for RealNameActivity that hides the soft keyboard on any touch while some view in
 * the activity holds focus, using that view's window token. It returns false, so the touch is not
 * consumed and still reaches the view's normal handling.
 */
package app.auth.ui;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import cn.pelrino.leyogo.auth.verify.activity.RealNameActivity;

public class HideKeyboardTouchListener implements View.OnTouchListener {
    public final RealNameActivity activity;

    public HideKeyboardTouchListener(RealNameActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (activity.getCurrentFocus() != null) {
            InputMethodManager imm = (InputMethodManager)activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(activity.getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
        return false;
    }
}
