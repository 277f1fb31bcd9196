package app.order.listener;

import app.main.widget.ActionCallback;

import cn.pelrino.swiperecycleview.SwipeMenu;
import cn.pelrino.leyogo.home.component.myorder.activity.MyFavoriteActivity;

/**
 * Holds the favorites activity for the ActionCallback; each row's swipe menu is one delete button.
 */
public class MyFavoriteCallback implements ActionCallback {
    public final MyFavoriteActivity activity;

    public MyFavoriteCallback(MyFavoriteActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCreateMenu(SwipeMenu rightMenu, int position) {
        rightMenu.addMenuItem("删除");
    }
}
