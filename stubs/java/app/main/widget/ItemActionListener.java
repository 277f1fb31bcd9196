/*
 * Stand-in for the swipe list library's menu button listener (OnItemMenuClickListener, named here
 * app.main.widget.ItemActionListener), which is not served: told which row's menu button was tapped.
 */
package app.main.widget;

import app.shop.swipe.ListItem;

public interface ItemActionListener {

    void onItemChildClick(ListItem item, int position);
}
