/*
 * Stand-in for the swipe list library's menu creator (SwipeMenuCreator, named here
 * app.main.widget.ActionCallback), which is not served: SwipeRecyclerView asks it, on each bind, for the
 * buttons of the row's swipe menu. By default it adds none, and a row without buttons does not swipe.
 */
package app.main.widget;

import cn.pelrino.swiperecycleview.SwipeMenu;

public interface ActionCallback {

    default void onCreateMenu(SwipeMenu rightMenu, int position) {
    }
}
