/*
 * Stand-in for the swipe list library's menu bridge (SwipeMenuBridge, named here app.shop.swipe.ListItem
 * and app.main.widget.ListItem), which is not served: the open menu whose button was tapped (menu.close()
 * slides the row back), the row's adapter position and the button's index.
 */
package app.shop.swipe;

import cn.pelrino.swiperecycleview.SwipeMenuLayout;

public class ListItem {
    public SwipeMenuLayout menu;
    public int position;
    public int index;
    /**
     * 菜单所在的一侧：-1 右侧（本 stand-in 只有右侧菜单）
     */
    public int direction = -1;


    public ListItem(SwipeMenuLayout menu, int position, int index) {
        this.menu = menu;
        this.position = position;
        this.index = index;
    }
}
