/*
 * Handles the button on the first-time tip popup: dismisses the popup and sets the
 * FLAG_HAS_SHOWED_SEND_LE_DOU config flag to true, between click-tracking enter and end calls
 * tagged with HomeActivity.
 */
package app.home.listener;

import android.view.View;

import app.popup.SimplePopup;

import lib.framework.config.ConfigManager;

import cn.pelrino.leyogo.home.HomeActivity;

import com.welvilio.agent.android.engine.external.Instrumented;
import com.welvilio.agent.android.engine.external.MethodInfo;

@Instrumented
public class FirstTimeTipClickListener implements View.OnClickListener {
    public final SimplePopup dialog;

    public FirstTimeTipClickListener(FirstTimeTipHandler homeImpl, SimplePopup popup) {
        dialog = popup;
    }

    @Override
    public void onClick(View view) {
        MethodInfo.onClickEventEnter(view, HomeActivity.class);
        dialog.dismiss();
        ConfigManager.put("FLAG_HAS_SHOWED_SEND_LE_DOU", true);
        MethodInfo.onClickEventEnd();
    }
}
