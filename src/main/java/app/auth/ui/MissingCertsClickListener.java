/*
 * Submit handler for the authority verification screen. It first scans activity.verifyStatus.certs
 * for entries with an empty image URL; if any exist, a dialog names the first one and nothing is
 * sent. Only when every certificate has an image does it build one map per certificate and call
 * CertificationApi.submitAuthCerts, showing a loading view until the anonymous listener reacts. A
 * successful submit sets the status to 3 and redraws the activity from that value.
 */
package app.auth.ui;

import app.utils.AppUtils;

import android.view.View;

import auth.certification.api.CertificationApi;
import auth.certification.model.CertificationItem;

import app.request.RequestListener;
import app.request.model.LoadRequest;
import app.base.ui.MessageDialog;
import common.text.StringUtils;
import lib.ui.common.view.ClickUtils;

import cn.pelrino.leyogo.R;
import cn.pelrino.leyogo.auth.verify.activity.AuthorityVerifyActivity;

import com.welvilio.agent.android.engine.external.Instrumented;
import com.welvilio.agent.android.engine.external.MethodInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@Instrumented
public class MissingCertsClickListener implements View.OnClickListener {

    public final AuthorityVerifyActivity activity;

    @Override
    public void onClick(View v) {
        MethodInfo.onClickEventEnter(v, AuthorityVerifyActivity.class);
        // Names are collected in list order, so with three certificates where the second and third
        // lack images, the dialog mentions only the second.
        List<String> missed = new ArrayList<>();
        for (CertificationItem cert : activity.verifyStatus.certs) {
            if (ClickUtils.isEmpty(cert.imageUrl)) {
                missed.add(cert.certName);
            }
        }
        if (AppUtils.isNotNull(missed) && missed.size() > 0) {
            MessageDialog dialog = new MessageDialog(activity);
            // The message is fixed text placed before and after the first missing certificate
            // name.
            dialog.setMessage(StringUtils.newBuilder("\u60a8\u8fd8\u672a\u63d0\u4ea4").append(missed.get(0)).append("\u8bc1\u4e66").toString());
            dialog.addButton(activity.getString(R.string.text_i_know),
                    2, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            MethodInfo.onClickEventEnter(v, AuthorityVerifyActivity.class);
                            dialog.dismiss();
                            MethodInfo.onClickEventEnd();
                        }
                    }).setTextColor(activity.getResources().getColor(R.color._f78429));
            dialog.setTitleVisible(false);
            dialog.show();
        } else {
            // 所有证书都已提交
            List<Map> certs = new ArrayList<>();
            // Each map carries the four fields certName, certType, dbUrl and imageUrl copied from
            // one certificate, in the same order as the certs list.
            for (CertificationItem cert : activity.verifyStatus.certs) {
                Map item = new HashMap<>();
                item.put("certName", cert.certName);
                item.put("certType", cert.certType);
                item.put("dbUrl", cert.dbUrl);
                item.put("imageUrl", cert.imageUrl);
                certs.add(item);
            }
            activity.showLoadingWithBackground();
            CertificationApi.submitAuthCerts(certs, new RequestListener() {
                @Override
                public void onSuccess(String tag, Object data, List extra, String message, String code) {
                    // Only the local status field is updated before refreshView; nothing is
                    // fetched again in this listener.
                    activity.verifyStatus.status = 3;
                    activity.refreshView();
                }

                @Override
                public void onError(String message) {
                    activity.showNoData();
                    activity.showMessage(message);
                }

                @Override
                public void onEvent(String event, String message, String reqid) {
                    activity.showMessage(message);
                }

                @Override
                public boolean handle(LoadRequest request) {
                    // handle clears the loading state with showNoData and returns true for every
                    // request.
                    activity.showNoData();
                    return true;
                }
            });
        }
        MethodInfo.onClickEventEnd();
    }

    public MissingCertsClickListener(AuthorityVerifyActivity activity) {
        this.activity = activity;
    }
}
