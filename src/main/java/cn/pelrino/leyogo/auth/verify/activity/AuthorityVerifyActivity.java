/*
 * Shows the authority certification screen, which has three panels chosen by verifyStatus.status:
 * a two-column grid of certification items to upload, a waiting panel, or a reapply panel showing
 * the reject reason. onCreate binds the views and attaches the adapter's click handler, the
 * picture popup callback, and the submit and cancel listeners. It then calls refreshView and
 * requests the certification data from CertificationApi through a listener that holds this
 * activity. CertUploadTask turns a picked image Uri into Base64 in the background, uploads it, and
 * copies the returned URLs into the item and its layout.
 */
package cn.pelrino.leyogo.auth.verify.activity;

import app.utils.AppUtils;

import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.auth.login.LoginManager;

import app.auth.ui.VerifyDataListener;
import app.auth.ui.CertificationSelectHandler;
import app.auth.ui.ImageUploadCallback;
import app.auth.ui.MissingCertsClickListener;
import app.auth.ui.AuthorityCancelListener;

import auth.certification.model.CertificationDraft;
import auth.certification.model.CertificationItem;
import auth.certification.model.CertificationListResult;
import auth.certification.ui.CertListAdapter;
import auth.certification.api.CertificationApi;

import app.base.BaseActivity;
import app.popup.ChoosePicturePopup;
import app.request.RequestListener;
import app.request.model.LoadRequest;

import cn.pelrino.leyogo.R;
import cn.pelrino.leyogo.auth.login.widget.CertificationLayout;
import cn.pelrino.leyogo.base.common.YSBNavigationBar;

import com.welvilio.agent.android.engine.external.ActivityInfo;

import java.lang.ref.WeakReference;
import java.util.List;

/**
 * 权限认证
 */
public class AuthorityVerifyActivity extends BaseActivity {

    public TextView checkingPhoneText;
    public TextView reapplyPhoneText;
    public CertListAdapter certAdapter;
    public CertificationListResult verifyStatus;
    public TextView reapplyHint;
    public RecyclerView certRecycler;
    public ImageView checkingPhoneIcon;
    public ChoosePicturePopup imageUploader;
    public ConstraintLayout checkingLayout;
    public ConstraintLayout applyLayout;
    public ImageView reapplyPhoneIcon;
    public TextView submitButton;
    /**
     * Starts false; nothing in this class reads or changes it.
     */
    public boolean submitting = false;
    public YSBNavigationBar navigationBar;
    public ConstraintLayout reapplyPhoneLayout;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        ActivityInfo.startTraceActivity(AuthorityVerifyActivity.class.getName());
        super.onCreate(savedInstanceState);
        setContentView(R.layout.auth_authority_verify_activity);
        navigationBar = findViewById(R.id.nav_auth_authority_verity);
        navigationBar.setRightTextColor(getResources().getColor(R.color._f78429));
        navigationBar.hideLeft();
        applyLayout = findViewById(R.id.cl_auth_authority_verity_apply_content);
        certRecycler = findViewById(R.id.rv_auth_authority_verity);
        reapplyHint = findViewById(R.id.tv_auth_authority_verity_reapply_hint);
        submitButton = findViewById(R.id.tv_auth_authority_verity_apply_submit);
        reapplyPhoneLayout = findViewById(R.id.cl_auth_authority_verity_reapply_take_phone);
        reapplyPhoneText = findViewById(R.id.tv_auth_authority_verity_reapply_take_phone);
        reapplyPhoneIcon = findViewById(R.id.iv_auth_authority_verity_reapply_take_phone);
        checkingLayout = findViewById(R.id.cl_auth_authority_verity_checking_content);
        LinearLayout checkingPhoneLayout = findViewById(R.id.ll_auth_authority_verity_checking_take_phone);
        checkingPhoneText = findViewById(R.id.tv_auth_authority_verity_checking_take_phone);
        checkingPhoneIcon = findViewById(R.id.iv_auth_authority_verity_checking_take_phone);

        // The popup is built before onActivityResult can run, because that method forwards every
        // result to it without a null check.
        imageUploader = new ChoosePicturePopup(this);


        // GridLayoutManager extends LinearLayoutManager, so this gives two columns that scroll
        // vertically.
        LinearLayoutManager layoutManager = new GridLayoutManager(this, 2);
        layoutManager.setOrientation(RecyclerView.VERTICAL);
        certAdapter = new CertListAdapter(this);
        certRecycler.setAdapter(certAdapter);
        certRecycler.setLayoutManager(layoutManager);

        // The handler, the popup callback and both listeners each receive this activity, so they
        // can reach its public fields.
        certAdapter.clickHandler = new CertificationSelectHandler(this);

        imageUploader.setCallback(new ImageUploadCallback(this));

        submitButton.setOnClickListener(new MissingCertsClickListener(this));


        navigationBar.setRightListener(new AuthorityCancelListener(this));

        // verifyStatus is still null here unless it was assigned earlier, so this call usually
        // returns at once and the panels stay as inflated until the data arrives.
        refreshView();

        // The listener holds this activity, and the response is delivered through it.
        CertificationApi.getAuthCerts(new VerifyDataListener(this));

        ActivityInfo.endTraceActivity(AuthorityVerifyActivity.class.getName());
    }

    /**
     * 刷新视图
     */
    public final void refreshView() {
        // There is nothing to draw without a status, and the switch below would throw on a null
        // reference.
        if (verifyStatus == null) {
            return;
        }
        // Any status other than 0, 3, 4, 6 or 7 leaves every view as it was.
        switch (verifyStatus.status) {
            case 0: {
                // The adapter reads the certificate list straight from verifyStatus, and the grid
                // is redrawn only after the list is replaced.
                certAdapter.certs = verifyStatus.certs;
                certAdapter.notifyDataSetChanged();

                applyLayout.setVisibility(View.VISIBLE);
                checkingLayout.setVisibility(View.GONE);
                // Status 0 hides both the reject reason and the reapply phone row, because they
                // belong only to the 6/7 branch.
                reapplyHint.setVisibility(View.GONE);
                navigationBar.setTitle(getString(R.string.text_upload_authority_cert));
                reapplyPhoneLayout.setVisibility(View.GONE);
                break;
            }
            case 3:
            case 4: {
                applyLayout.setVisibility(View.GONE);
                checkingLayout.setVisibility(View.VISIBLE);
                navigationBar.setTitle(getString(R.string.text_wait_verify));
                // A new click listener is set on each refresh and replaces the old one. It passes
                // the partner phone from LoginManager to AppUtils.callPhone.
                checkingPhoneIcon.setOnClickListener(view -> AppUtils.callPhone(view.getContext(), LoginManager.getPartnerPhone()));
                // The text is shown as "name:phone", with no space after the colon.
                checkingPhoneText.setText(LoginManager.getPartnerName() + ":" + LoginManager.getPartnerPhone());
                break;
            }
            case 6:
            case 7: {
                // Statuses 6 and 7 reuse the upload grid of status 0, and also show rejectReason
                // and a row for contacting the partner.
                certAdapter.certs = verifyStatus.certs;
                certAdapter.notifyDataSetChanged();

                applyLayout.setVisibility(View.VISIBLE);
                checkingLayout.setVisibility(View.GONE);
                reapplyHint.setVisibility(View.VISIBLE);
                reapplyHint.setText(verifyStatus.rejectReason);
                navigationBar.setTitle(getString(R.string.text_upload_authority_cert_again));
                reapplyPhoneLayout.setVisibility(View.VISIBLE);
                reapplyPhoneIcon.setOnClickListener(view -> AppUtils.callPhone(view.getContext(), LoginManager.getPartnerPhone()));
                reapplyPhoneText.setText(LoginManager.getPartnerName() + ":" + LoginManager.getPartnerPhone());
                break;
            }
        }
    }

    /**
     * A static entry point that just calls refreshView on the given activity.
     */
    public static void refresh(AuthorityVerifyActivity activity) {
        activity.refreshView();
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwarding lets the picture popup receive the image chosen in the camera or gallery
        // screen it started.
        imageUploader.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Uses the raw AsyncTask type: params[0] must be a Uri, and the result is a String. itemRef
     * and layoutRef must be assigned before execute, or get() throws.
     */
    public static class CertUploadTask extends AsyncTask {
        /**
         * Weak references let the item and its layout be garbage-collected while the task runs.
         * Both ends of the task check them and skip the work if either is gone.
         */
        public WeakReference<CertificationItem> itemRef;
        public WeakReference<CertificationLayout> layoutRef;

        public CertUploadTask() {
        }

        @Override
        public Object doInBackground(Object[] params) {
            // Stays empty if either reference was cleared, and onPostExecute returns early in that
            // same case.
            String encodedImage = "";
            CertificationItem item = this.itemRef.get();
            CertificationLayout layout = this.layoutRef.get();
            if (item != null && layout != null) {

                // Encoding runs off the main thread, and the layout supplies the Context that
                // encodeToBase64 needs.
                encodedImage = ChoosePicturePopup.encodeToBase64(layout.getContext(), (Uri) params[0]);
            }

            return encodedImage;
        }

        @Override
        public void onPostExecute(Object encodedImage) {
            CertificationItem item = this.itemRef.get();
            CertificationLayout certLayout = this.layoutRef.get();
            // Checked again because either object may have been collected between the background
            // step and this callback.
            if (item == null || certLayout == null) {
                return;
            }
            // Each upload is sent under the fixed key LEYOGO_CERTS together with the item's
            // certType. The listener captures the strong locals, so both objects stay reachable
            // until the request finishes.
            CertificationApi.uploadCertImage("LEYOGO_CERTS", item.certType, encodedImage.toString(), new RequestListener() {
                @Override
                public void onSuccess(String url, Object entity, List list, String message, String raw) {
                    // The entity is cast without a check and must be a CertificationDraft.
                    CertificationDraft upload = (CertificationDraft) entity;
                    if (item != null) {
                        item.imageUrl = upload.imageUrl;
                        item.dbUrl = upload.dbUrl;
                    }
                    // Set to 3 on success; both onError and onEvent set state 2 instead.
                    certLayout.setUploadState(3);
                    // item.imageUrl was just replaced with the uploaded URL, so the layout shows
                    // the server copy of the image.
                    certLayout.setCertificationImg(item.imageUrl);

                }

                @Override
                public void onError(String message) {
                    certLayout.setUploadState(2);

                }

                @Override
                public void onEvent(String code, String message, String raw) {
                    certLayout.setUploadState(2);

                }

                @Override
                public boolean handle(LoadRequest loadRequest) {
                    return true;
                }
            });
        }
    }




}
