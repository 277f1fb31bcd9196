/*
 * Keeps a reference to MyOrderSearchResultActivity for the tab layout's click callback. The class
 * body declares no methods of its own.
 */
package app.order.listener;

import cn.pelrino.leyogo.home.component.myorder.activity.MyOrderSearchResultActivity;
import cn.pelrino.leyogo.home.component.myorder.widget.OrderSearchTabLayout;

public class MyOrderSearchTabListener  implements OrderSearchTabLayout.OnTabClickListener {

    public final MyOrderSearchResultActivity activity;
    public MyOrderSearchTabListener(MyOrderSearchResultActivity activity){
        this.activity = activity;
    }
}
