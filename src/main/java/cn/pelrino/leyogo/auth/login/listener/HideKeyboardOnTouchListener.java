/*
 * Hides the soft keyboard when the login screen is touched, by asking the input method service to
 * close input for the window of whichever view holds focus.
 */
package cn.pelrino.leyogo.auth.login.listener;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import cn.pelrino.leyogo.auth.login.activity.LoginActivity;

public class HideKeyboardOnTouchListener implements View.OnTouchListener {

    public final LoginActivity activity;

    public HideKeyboardOnTouchListener(LoginActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // With no focused view there is no window token to pass, so nothing is hidden.
        if (activity.getCurrentFocus() != null) {
            InputMethodManager inputMethodManager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            inputMethodManager.hideSoftInputFromWindow(activity.getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
        // Returning false leaves the touch unconsumed, so the touched view still gets its normal
        // handling.
        return false;
    }

}
