package cn.pelrino.leyogo.auth.login.listener;

import android.view.View;

import app.utils.AppUtils;

import cn.pelrino.leyogo.auth.login.activity.SettingActivity;

import com.welvilio.agent.android.engine.external.Instrumented;
import com.welvilio.agent.android.engine.external.MethodInfo;

/** 收货地址 */
@Instrumented
public class SettingDeliveryAddressClickListener implements View.OnClickListener {

    /**
     * The activity is not kept. The delivery address page opens with the clicked view's context.
     */
    public SettingDeliveryAddressClickListener(SettingActivity activity) {

    }

    @Override
    public void onClick(View v) {
        MethodInfo.onClickEventEnter(v, SettingActivity.class);
        AppUtils.openDeliveryInfo(v.getContext());
        MethodInfo.onClickEventEnd();
    }

}
