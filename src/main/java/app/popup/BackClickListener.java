/*
 * Closes the screen that hosts a navigation bar by finishing the Activity behind the bar's
 * context, with the click wrapped in the instrumentation enter and end calls.
 */
package app.popup;

import android.app.Activity;
import android.view.View;

import cn.pelrino.leyogo.base.common.YSBNavigationBar;

import com.welvilio.agent.android.engine.external.Instrumented;
import com.welvilio.agent.android.engine.external.MethodInfo;

@Instrumented
public class BackClickListener implements View.OnClickListener {
    public final YSBNavigationBar navigationBar;

    public BackClickListener(YSBNavigationBar navigationBar) {
        this.navigationBar = navigationBar;
    }

    @Override
    public void onClick(View v) {
        MethodInfo.onClickEventEnter(v, YSBNavigationBar.class);
        try {
            // Only an Activity context can be finished, and the instanceof test also rejects null,
            // so any other context makes the click a no-op.
            if (navigationBar.getContext() != null &&
                    navigationBar.getContext() instanceof Activity) {
                ((Activity) navigationBar.getContext()).finish();
            }
        } catch (Exception e) {
            // The exception is printed and swallowed so that onClickEventEnd below still runs.
            e.printStackTrace();
        }
        MethodInfo.onClickEventEnd();
    }
}
