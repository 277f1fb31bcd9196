/*
 * Click handler on RealNameFailActivity that places a call, through AppUtils.callPhone, to the
 * partner phone number LoginManager currently holds. It uses the clicked view's context rather
 * than the activity, which it does not keep.
 */
package app.auth.ui;

import android.view.View;

import app.auth.login.LoginManager;

import cn.pelrino.leyogo.auth.verify.activity.RealNameFailActivity;

import com.welvilio.agent.android.engine.external.Instrumented;
import com.welvilio.agent.android.engine.external.MethodInfo;

import app.utils.AppUtils;

@Instrumented
public class RealNameFailContactListener implements View.OnClickListener {

    public RealNameFailContactListener(RealNameFailActivity activity) {

    }

    @Override
    public void onClick(View v) {
        MethodInfo.onClickEventEnter(v, RealNameFailActivity.class);
        AppUtils.callPhone(v.getContext(), LoginManager.getPartnerPhone());
        MethodInfo.onClickEventEnd();
    }
}
