/*
 * Click handler that forwards to the static RealNameActivity.submit with the activity captured at
 * construction, so all submit logic stays in that activity; the call is wrapped in MethodInfo
 * enter and end markers.
 */
package app.auth.ui;

import android.view.View;

import cn.pelrino.leyogo.auth.verify.activity.RealNameActivity;

import com.welvilio.agent.android.engine.external.Instrumented;
import com.welvilio.agent.android.engine.external.MethodInfo;

@Instrumented
public class RealNameSubmitListener implements View.OnClickListener {
    public final RealNameActivity activity;

    public RealNameSubmitListener(RealNameActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        MethodInfo.onClickEventEnter(v, RealNameActivity.class);
        RealNameActivity.submit(activity);
        MethodInfo.onClickEventEnd();
    }
}
