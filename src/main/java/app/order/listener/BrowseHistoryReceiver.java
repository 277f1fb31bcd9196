/*
 * Rebuilds the browse-history screen when an "action_wholesale_list" broadcast arrives. The
 * activity's loaded items are updated from the intent, its grouping lists are emptied, and the
 * history is redrawn from the updated items.
 */
package app.order.listener;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import app.utils.AppUtils;

import cn.pelrino.leyogo.home.component.myorder.activity.BrowseHistoryActivity;

public class BrowseHistoryReceiver extends BroadcastReceiver {
    public final BrowseHistoryActivity activity;
    public BrowseHistoryReceiver(BrowseHistoryActivity activity){
        this.activity = activity;
    }
    @Override
    public void onReceive(Context context, Intent intent) {
        //刷新全部数据
        String action = intent.getAction();
        if (TextUtils.equals("action_wholesale_list", action)) {
            AppUtils.updateWholesaleList(activity.loadedItems, intent);
            // dates, stickyDates and items are emptied before showHistory runs, and loadedItems is
            // its only input.
            activity.dates.clear();
            activity.stickyDates.clear();
            activity.items.clear();
            activity.showHistory(activity.loadedItems);
        }
    }
}
