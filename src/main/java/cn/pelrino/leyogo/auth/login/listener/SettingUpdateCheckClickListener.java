/*
 * Runs a manual update check from settings: it shows a loading overlay, asks AppUpdateManager to
 * check, and clears the overlay when the callback fires.
 */
package cn.pelrino.leyogo.auth.login.listener;

import android.view.View;
import android.widget.Toast;

import app.media.ToastUtils;
import app.update.AppUpdateManager;
import app.update.UpdateCallback;
import app.update.model.UpdateInfo;

import cn.pelrino.leyogo.auth.login.activity.SettingActivity;

import com.welvilio.agent.android.engine.external.Instrumented;
import com.welvilio.agent.android.engine.external.MethodInfo;

/** 检查更新 */
@Instrumented
public class SettingUpdateCheckClickListener implements View.OnClickListener {

    public final SettingActivity activity;

    public SettingUpdateCheckClickListener(SettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        MethodInfo.onClickEventEnter(v, SettingActivity.class);
        activity.showLoadingWithBackground();
        // Passes true to the check, whereas the login flow passes false.
        AppUpdateManager.check(new UpdateCallback() {
            @Override
            public void onUpdate(UpdateInfo updateInfo) {
                activity.showNoData();
                // A null UpdateInfo is treated as a network failure and reported with a short
                // toast; a non-null result adds nothing here.
                if (updateInfo == null) {
                    ToastUtils.show("网络状态不好", Toast.LENGTH_SHORT);
                }
            }
        }, true);
        MethodInfo.onClickEventEnd();
    }

}
