/*
 * Shows the invite-success screen and fills its hint with the current partner store title fetched
 * from StoreApi. onCreate hides the navigation bar's left and right items, and onBackPressed does
 * nothing, so neither the bar nor the back key leaves the screen. If the profile result is null,
 * an error view with a retry button calls bindPartnerTitle again. On finish, three EventBus events
 * with codes 1, 2 and 3 are posted after the activity's finish work.
 */
package cn.pelrino.leyogo.auth.store.activity;

import app.utils.AppUtils;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import app.base.BaseActivity;

import app.event.EventBusHelper;

import lib.ui.common.view.ClickUtils;

import cn.pelrino.leyogo.R;
import cn.pelrino.leyogo.base.common.YSBNavigationBar;

import com.welvilio.agent.android.engine.external.ActivityInfo;
import com.welvilio.agent.android.engine.external.MethodInfo;

import store.invited.InvitedSuccessCloseListener;

import store.partner.PartnerManager;

import store.partner.InviteRequestCallback;

import store.partner.api.StoreApi;

import store.partner.model.HomeEvent;

public class InvitedSuccessActivity extends BaseActivity {

    public TextView enterHomeButton;
    public boolean enterHomePage = false;
    public YSBNavigationBar navigationBar;
    public TextView hintText;

    @Override
    public void finish() {
        ActivityInfo.finishActivity(InvitedSuccessActivity.class.getName());
        super.finish();
        AppUtils.onActivityFinished(this);
        // Posted after super.finish and AppUtils.onActivityFinished, each wrapping a new empty
        // Object as its payload.
        EventBusHelper.post(EventBusHelper.wrap(1, new Object()));
        EventBusHelper.post(EventBusHelper.wrap(2, new Object()));
        EventBusHelper.post(EventBusHelper.wrap(3, new Object()));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        ActivityInfo.startTraceActivity(InvitedSuccessActivity.class.getName());
        super.onCreate(savedInstanceState);
        // Defaults to false when the intent has no such extra.
        enterHomePage = getIntent().getBooleanExtra("EXTRA_ENTER_HOME_PAGE", false);
        setContentView(R.layout.auth_invite_success_activity);

        enterHomeButton = findViewById(R.id.tv_auth_invite_success_enter_home);
        navigationBar = findViewById(R.id.nav_auth_invite_success);
        hintText = findViewById(R.id.tv_auth_invite_success_hint);
        enterHomeButton.setBackground(ClickUtils.createRoundBackground(getResources().getColor(R.color._ffffff), getResources().getColor(R.color._f78429), ClickUtils.dpToPx(this, 25)));
        enterHomeButton.setOnClickListener(new InvitedSuccessCloseListener(this));
        navigationBar.setRightVisibility(View.INVISIBLE);
        navigationBar.hideLeft();
        bindPartnerTitle();
        ActivityInfo.endTraceActivity(InvitedSuccessActivity.class.getName());
    }

    /**
     * Each call sends a new profile request; the retry path calls it again through refreshTitle,
     * so repeated failures can start any number of requests.
     */
    public final void bindPartnerTitle() {
        StoreApi.fetchPartnerProfile(new InviteRequestCallback(InvitedSuccessActivity.this, new PartnerManager.PartnerSelectListener() {
            @Override
            public void onPartnerSelected(HomeEvent homeEvent) {
                if (homeEvent != null) {
                    // Appends "!" to the store title, so the hint shows the title followed by an
                    // exclamation mark.
                    hintText.setText(homeEvent.currentPartnerStoreTitle + "!");
                } else {
                    // Taken only when the callback delivers a null HomeEvent.
                    showErrorWithButton(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            MethodInfo.onClickEventEnter(v, InvitedSuccessActivity.class);
                            refreshTitle(InvitedSuccessActivity.this);
                            MethodInfo.onClickEventEnd();
                        }
                    });
                }
            }
        }));
    }

    public static void refreshTitle(InvitedSuccessActivity invitedSuccessActivity) {
        invitedSuccessActivity.bindPartnerTitle();
    }

    /**
     * Left empty, so the back key does nothing on this screen.
     */
    @Override
    public void onBackPressed() {}
}
