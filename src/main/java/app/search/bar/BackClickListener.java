/*
 * Click handler that closes the activity hosting the search bar, between MethodInfo's click enter
 * and end calls. The bar's context must be an Activity, or the cast throws.
 */
package app.search.bar;

import android.app.Activity;
import android.view.View;

import cn.pelrino.leyogo.home.component.search.widget.LeYoGoSearchBar;

import com.welvilio.agent.android.engine.external.Instrumented;
import com.welvilio.agent.android.engine.external.MethodInfo;

@Instrumented
public class BackClickListener implements View.OnClickListener {

    public final LeYoGoSearchBar bar;

    public BackClickListener(LeYoGoSearchBar bar) {
        this.bar = bar;
    }

    @Override
    public void onClick(View view) {
        MethodInfo.onClickEventEnter(view, LeYoGoSearchBar.class);
        ((Activity) bar.getContext()).finish();
        MethodInfo.onClickEventEnd();
    }
}
