/*
 * Starts a new order search when the keyword changes. The adapter is emptied and the activity's
 * keyword replaced before loadData runs, so old results are not mixed with new ones.
 */
package app.order.listener;

import cn.pelrino.leyogo.home.component.myorder.activity.MyOrderSearchResultActivity;
import cn.pelrino.leyogo.home.component.myorder.widget.OrderSearchNavigationBar;

public class MyOrderSearchKeywordListener  implements OrderSearchNavigationBar.OnSearchClickListener {
    public final MyOrderSearchResultActivity activity;
    public MyOrderSearchKeywordListener(MyOrderSearchResultActivity activity){
        this.activity = activity;
    }
    public void onKeywordChanged(String newKeyword) {
        this.activity.adapter.clear();
        this.activity.keyword = newKeyword;
        this.activity.loadData();
    }
}
