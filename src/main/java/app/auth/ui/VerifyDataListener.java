/*
 * Loads the certificate list into AuthorityVerifyActivity. onSuccess stores the
 * CertificationListResult as verifyStatus and only then calls the static refresh, so the screen
 * reads the new data. Errors and events both surface just their message text through showMessage,
 * and handle returns true for every request.
 */
package app.auth.ui;

import auth.certification.model.CertificationListResult;

import cn.pelrino.leyogo.auth.verify.activity.AuthorityVerifyActivity;

import app.request.RequestListener;
import app.request.model.LoadRequest;

import java.util.List;

public class VerifyDataListener implements RequestListener {
    public final AuthorityVerifyActivity activity;

    public VerifyDataListener(AuthorityVerifyActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(String tag, Object data, List extra, String message, String code) {
        activity.verifyStatus = (CertificationListResult) data;
        AuthorityVerifyActivity.refresh(activity);
    }

    @Override
    public void onError(String message) {
        activity.showMessage(message);
    }

    @Override
    public void onEvent(String event, String message, String reqid) {
        // This shows the message argument, not the event.
        activity.showMessage(message);
    }

    @Override
    public boolean handle(LoadRequest request) {
        return true;
    }
}
