package app.order.listener;

import app.main.widget.ActionCallback;

import cn.pelrino.leyogo.home.component.myorder.activity.MyFavoriteActivity;

/**
 * Holds the favorites activity for the ActionCallback and overrides no methods.
 */
public class MyFavoriteCallback implements ActionCallback {
    public final MyFavoriteActivity activity;

    public MyFavoriteCallback(MyFavoriteActivity activity) {
        this.activity = activity;
    }
}
