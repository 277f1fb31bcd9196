/*
 * Click handler that opens the search page for the bound bar through the bar's static
 * openSearchPage helper, between MethodInfo's click enter and end calls.
 */
package app.search.bar;

import android.view.View;

import cn.pelrino.leyogo.home.component.search.widget.LeYoGoSearchBar;

import com.welvilio.agent.android.engine.external.Instrumented;
import com.welvilio.agent.android.engine.external.MethodInfo;

@Instrumented
public class SearchBarClearListener implements View.OnClickListener{
    public final LeYoGoSearchBar bar;
    public SearchBarClearListener(LeYoGoSearchBar bar){
        this.bar = bar;
    }
    @Override
    public void onClick(View v) {
        MethodInfo.onClickEventEnter(v, LeYoGoSearchBar.class);
        LeYoGoSearchBar.openSearchPage(bar);
        MethodInfo.onClickEventEnd();
    }
}
