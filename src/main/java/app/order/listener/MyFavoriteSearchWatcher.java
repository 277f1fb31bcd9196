/*
 * Filters the favorites adapter on every edit of the search text, and shows the clear button only
 * while the text is not empty.
 */
package app.order.listener;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

import cn.pelrino.leyogo.home.component.myorder.activity.MyFavoriteActivity;

public class MyFavoriteSearchWatcher implements TextWatcher {
    public final MyFavoriteActivity activity;

    public MyFavoriteSearchWatcher(MyFavoriteActivity activity){
        this.activity = activity;
    }
    @Override public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
    @Override public void onTextChanged(CharSequence s, int start, int before, int count) {}
    @Override public void afterTextChanged(Editable s) {
        // The filter runs before the visibility check, so emptying the text also refilters with an
        // empty query.
        this.activity.adapter.getFilter().filter(s);
        if (s.toString().equals("")) {
            this.activity.clearSearchButton.setVisibility(View.INVISIBLE);
            return;
        }
        this.activity.clearSearchButton.setVisibility(View.VISIBLE);
    }
}
