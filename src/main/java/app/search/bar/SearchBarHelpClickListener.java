/*
 * Click handler that opens the help page from the clicked view's context, wrapped in MethodInfo's
 * click enter and end calls like the other search bar listeners.
 */
package app.search.bar;

import app.utils.AppUtils;

import android.view.View;

import cn.pelrino.leyogo.home.component.search.widget.LeYoGoSearchBar;

import com.welvilio.agent.android.engine.external.Instrumented;
import com.welvilio.agent.android.engine.external.MethodInfo;

@Instrumented
public class SearchBarHelpClickListener implements View.OnClickListener {

    public SearchBarHelpClickListener(LeYoGoSearchBar bar) {
    }

    @Override
    public void onClick(View view) {
        MethodInfo.onClickEventEnter(view, LeYoGoSearchBar.class);
        AppUtils.openHelpPage(view.getContext());
        MethodInfo.onClickEventEnd();
    }
}
