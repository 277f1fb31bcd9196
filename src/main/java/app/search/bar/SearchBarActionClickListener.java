/*
 * Click handler that opens the action page, between MethodInfo's click enter and end calls like
 * the other search bar listeners.
 */
package app.search.bar;

import app.utils.AppUtils;

import android.view.View;

import cn.pelrino.leyogo.home.component.search.widget.LeYoGoSearchBar;

import com.welvilio.agent.android.engine.external.Instrumented;
import com.welvilio.agent.android.engine.external.MethodInfo;

@Instrumented
public class SearchBarActionClickListener implements View.OnClickListener{

    public final LeYoGoSearchBar bar;

    public SearchBarActionClickListener(LeYoGoSearchBar bar){
        this.bar = bar;
    }

    @Override
    public void onClick(View view) {
        MethodInfo.onClickEventEnter(view, LeYoGoSearchBar.class);
        // Uses the bound bar's context, not the clicked view's.
        AppUtils.openActionPage(bar.getContext());
        MethodInfo.onClickEventEnd();
    }
}
