/*
 * Sends a child click on a favorites row to MyFavoriteActivity.confirmDelete, passing the row's
 * item and position unchanged.
 */
package app.order.listener;

import app.main.widget.ItemActionListener;
import app.shop.swipe.ListItem;

import cn.pelrino.leyogo.home.component.myorder.activity.MyFavoriteActivity;

public class MyFavoriteItemListener implements ItemActionListener {
    public final MyFavoriteActivity activity;

    public MyFavoriteItemListener(MyFavoriteActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemChildClick(ListItem item, int position) {
        MyFavoriteActivity.confirmDelete(activity, item, position);
    }
}
