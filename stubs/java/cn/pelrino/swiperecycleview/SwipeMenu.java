/*
 * Stand-in for the swipe list library's menu (cn.pelrino.swiperecycleview), which is not served: the
 * buttons (texts) one row shows when swiped open.
 */
package cn.pelrino.swiperecycleview;

import java.util.ArrayList;
import java.util.List;

public class SwipeMenu {
    public List<String> items = new ArrayList<>();

    public void addMenuItem(String text) {
        items.add(text);
    }
}
