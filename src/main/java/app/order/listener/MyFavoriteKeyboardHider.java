/*
 * Hides the soft keyboard on touches in the favorites screen whenever a view holds focus. It
 * always returns false, so the touch still reaches the view's own handling.
 */
package app.order.listener;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import cn.pelrino.leyogo.home.component.myorder.activity.MyFavoriteActivity;

public class MyFavoriteKeyboardHider  implements View.OnTouchListener {
    public final MyFavoriteActivity activity;
    public MyFavoriteKeyboardHider(MyFavoriteActivity activity){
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
            // Any exception from the focus or input-method calls goes to
            // MyFavoriteActivity.onError instead of leaving the touch callback.
            MyFavoriteActivity.onError(activity, e);
        }
        return false;
    }
}
