/*
 * Dials the partner phone number from LoginManager when the settings feedback item is clicked,
 * using the clicked view's context.
 */
package cn.pelrino.leyogo.auth.login.listener;

import android.view.View;

import app.auth.login.LoginManager;
import app.utils.AppUtils;

import cn.pelrino.leyogo.auth.login.activity.SettingActivity;

import com.welvilio.agent.android.engine.external.Instrumented;
import com.welvilio.agent.android.engine.external.MethodInfo;

/** 拨打电话点击事件 */
@Instrumented
public class SettingFeedbackClickListener implements View.OnClickListener {

    public SettingFeedbackClickListener(SettingActivity activity) {

    }

    @Override
    public void onClick(View v) {
        MethodInfo.onClickEventEnter(v, SettingActivity.class);
        // The number is looked up on every click, so the current value held by LoginManager is
        // dialled.
        String partnerPhone = LoginManager.getPartnerPhone();
        AppUtils.callPhone(v.getContext(), partnerPhone);
        MethodInfo.onClickEventEnd();
    }

}
