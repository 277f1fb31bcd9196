/*
 * Hides the soft keyboard on touches in the order search results screen whenever a view is
 * focused. Returning false leaves the touch for normal handling.
 */
package app.order.listener;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import cn.pelrino.leyogo.home.component.myorder.activity.MyOrderSearchResultActivity;

public class MyOrderSearchKeyboardHider implements View.OnTouchListener {
    public final MyOrderSearchResultActivity activity;
    public MyOrderSearchKeyboardHider(MyOrderSearchResultActivity activity){
        this.activity = activity;
    }
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        try {
            if(this.activity.getCurrentFocus() != null) {
                InputMethodManager imm = (InputMethodManager) this.activity.getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(this.activity.getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            }
        } catch (Exception e) {
            // Failures from the focus or input-method calls are logged through the activity
            // instead of escaping onTouch.
            activity.logError(e);
        }
        return false;
    }
}
