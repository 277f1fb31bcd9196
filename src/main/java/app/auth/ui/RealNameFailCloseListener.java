/*
 * Click handler that simply finishes the RealNameFailActivity it was built with, so the user
 * leaves that screen without any navigation being started here; the finish call sits between
 * MethodInfo enter and end markers.
 */
package app.auth.ui;

import android.view.View;

import cn.pelrino.leyogo.auth.verify.activity.RealNameFailActivity;

import com.welvilio.agent.android.engine.external.Instrumented;
import com.welvilio.agent.android.engine.external.MethodInfo;

@Instrumented
public class RealNameFailCloseListener implements View.OnClickListener {
    public final RealNameFailActivity activity;

    public RealNameFailCloseListener(RealNameFailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        MethodInfo.onClickEventEnter(v, RealNameFailActivity.class);
        this.activity.finish();
        MethodInfo.onClickEventEnd();
    }
}
