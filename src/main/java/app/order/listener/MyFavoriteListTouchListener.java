/*
 * Closes open swipe menus on the favorites list on every touch event. Returning false lets the
 * list handle the same event normally.
 */
package app.order.listener;

import android.view.MotionEvent;
import android.view.View;

import cn.pelrino.leyogo.home.component.myorder.activity.MyFavoriteActivity;

public class MyFavoriteListTouchListener implements View.OnTouchListener {
    public final MyFavoriteActivity activity;

    public MyFavoriteListTouchListener(MyFavoriteActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        //右滑收回：onTouch的后序事件交给ListView的onItemClick处理
        this.activity.listView.closeMenus();
        return false;
    }
}
