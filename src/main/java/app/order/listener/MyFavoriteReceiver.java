/*
 * Keeps the favorites list current when an "action_wholesale_list" broadcast arrives.
 * AppUtils.updateWholesaleList is given the adapter's data list and the intent, then
 * notifyDataSetChanged redraws the rows. Other actions are ignored.
 */
package app.order.listener;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import app.utils.AppUtils;

import cn.pelrino.leyogo.home.component.myorder.activity.MyFavoriteActivity;

public class MyFavoriteReceiver extends BroadcastReceiver {
    public final MyFavoriteActivity activity;
    public MyFavoriteReceiver(MyFavoriteActivity activity){
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if (TextUtils.equals("action_wholesale_list", action)) {
            AppUtils.updateWholesaleList(this.activity.adapter.getData(), intent);
            this.activity.adapter.notifyDataSetChanged();
        }
    }
}
