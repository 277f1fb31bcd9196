/*
 * Shows the swipe hint only while the favorites adapter holds data. On each full data change, the
 * hint becomes invisible for zero items and visible otherwise.
 */
package app.order.listener;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import cn.pelrino.leyogo.home.component.myorder.activity.MyFavoriteActivity;

public class MyFavoriteEmptyObserver extends RecyclerView.AdapterDataObserver {
    public final MyFavoriteActivity activity;
    public MyFavoriteEmptyObserver(MyFavoriteActivity activity){
        this.activity = activity;
    }
    @Override
    public void onChanged() {
        int count = this.activity.adapter.getData().size();
        activity.swipeHintView.setVisibility(count == 0 ? View.INVISIBLE : View.VISIBLE);
    }
}
