/*
 * Click handler for the authority verification screen that sends the user back to login through
 * LoginManager.relaunchLogin, with the work wrapped between MethodInfo enter and end calls naming
 * AuthorityVerifyActivity.
 */
package app.auth.ui;

import android.view.View;

import app.auth.login.LoginManager;

import cn.pelrino.leyogo.auth.verify.activity.AuthorityVerifyActivity;

import com.welvilio.agent.android.engine.external.Instrumented;
import com.welvilio.agent.android.engine.external.MethodInfo;

@Instrumented
public class AuthorityCancelListener implements View.OnClickListener {

    public AuthorityCancelListener(AuthorityVerifyActivity activity) {

    }

    @Override
    public void onClick(View v) {
        MethodInfo.onClickEventEnter(v, AuthorityVerifyActivity.class);
        LoginManager.relaunchLogin();
        MethodInfo.onClickEventEnd();
    }
}
