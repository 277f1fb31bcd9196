/*
 * Click handler on RealNameFailActivity that restarts the login flow through
 * LoginManager.relaunchLogin. Unlike the close listener, it does not finish the activity itself,
 * and it keeps no reference to it.
 */
package app.auth.ui;

import android.view.View;

import app.auth.login.LoginManager;

import cn.pelrino.leyogo.auth.verify.activity.RealNameFailActivity;

import com.welvilio.agent.android.engine.external.Instrumented;
import com.welvilio.agent.android.engine.external.MethodInfo;

@Instrumented
public class RealNameFailDismissListener implements View.OnClickListener {
    public RealNameFailDismissListener(RealNameFailActivity activity) {

    }

    @Override
    public void onClick(View v) {
        MethodInfo.onClickEventEnter(v, RealNameFailActivity.class);
        LoginManager.relaunchLogin();
        MethodInfo.onClickEventEnd();
    }
}
