/*
 * Shows a privacy notice dialog that cannot be cancelled, then fills its title, body and policy
 * link from server config. The constructor sets up the window and the two buttons, sizes the
 * dialog, and builds a config URL from three keys. It sends a request whose response goes to a
 * PrivacyTextBinder. That binder calls back into bindLink and setupLinkText to turn the returned
 * URL into a tappable span. Until the response arrives, the views show their layout text.
 */
package app.privacy.dialog;

import app.config.ApiUrls;
import app.request.RequestParams;
import app.request.ApiClient;

import app.utils.AppUtils;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import lib.framework.AgreementManager;
import lib.framework.config.ConfigManager;
import lib.framework.device.ScreenUtils;
import app.request.Request;

import app.config.cache.BaseRequestCache;

import cn.pelrino.leyogo.R;

/**
 * Privacy policy dialog with highlighted link to privacy agreement
 */
public class PrivacyPolicyDialog extends Dialog {

    /**
     * Called after the dialog closes from the accept button; may stay null.
     */
    public OnGotItListener gotItListener;

    public interface OnGotItListener {
        void onGotIt();
    }

    public PrivacyPolicyDialog(Context context) {
        super(context);

        // A window feature has to be requested before setContentView below, or Android rejects it.
        getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        // Back and outside touches cannot close the dialog, so only the two buttons respond.
        setCancelable(false);
        View rootView = LayoutInflater.from(getContext())
                .inflate(R.layout.privacy_dialog_private_policy, null);
        setContentView(rootView);

        rootView
                .findViewById(R.id.dialog_private_policy_got_it_btn)
                .setOnClickListener(v -> {
                    // Dismisses first, so the listener runs with the dialog already closed.
                    dismiss();
                    if (gotItListener != null) {
                        gotItListener.onGotIt();
                    }
                });
        rootView
                .findViewById(R.id.dialog_private_policy_reject_btn)
                .setOnClickListener(v -> AgreementManager.instance.reject());
        Window dialogWindow = getWindow();
        android.view.WindowManager.LayoutParams lp = new android.view.WindowManager.LayoutParams();
        lp.copyFrom(dialogWindow.getAttributes());
        // Screen width minus 96dp of horizontal margin.
        int expectScreenWidth = ScreenUtils.getScreenWidth() - ScreenUtils.dpToPx(getContext(), 96.0F);
        lp.width = expectScreenWidth;
        // Scales a config-supplied screen height by 422/667; e.g. 1334 gives 1334*422/667 = 844.
        // Multiplying before dividing keeps integer precision.
        lp.height = (ConfigManager.getConfig("FLAG_TIT_ANDROID_SCREEN_UTIL_SCREEN_HEIGHT", int.class) * 422) / 667;
        dialogWindow.setAttributes(lp);

        //隐私协议链接
        TextView titleView = (TextView) rootView.findViewById(R.id.dialog_private_policy_title_tv);
        TextView contentView = (TextView) rootView.findViewById(R.id.dialog_private_policy_content_tv);
        TextView linkView = (TextView) rootView.findViewById(R.id.dialog_private_policy_link_tv);

        String[] keys = {
                "LEYO_PERSONAL_INFORMATION_GUIDE_TITLE",
                "LEYO_PERSONAL_INFORMATION_GUIDE",
                "LEYO_APP_REGISTER_AGREEMENT_PRIVATE_URL"};
        PrivacyTextBinder listener = new PrivacyTextBinder(PrivacyPolicyDialog.this, titleView, contentView, linkView);
        if (keys.length != 0) {
            StringBuilder sb = new StringBuilder();
            for (int i = 0; i < keys.length; i++) {
                // Produces a query such as "?keys=A&keys=B&keys=C", with one repeated keys
                // parameter per entry.
                sb.append(i == 0 ? "?keys=" : "&keys=").append(keys[i]);
            }
            String url = ApiUrls.getSysConfUrl + sb.toString();
            RequestParams params = new RequestParams();
            Request apiClient = new ApiClient();
            apiClient.setUrl("GET");
            // The response is parsed as a BaseRequestCache and handed to the binder, which reads
            // the same three keys.
            apiClient.execute(BaseRequestCache.class, url, params, listener);
        }
    }

    /**
     * Static entry point used by PrivacyTextBinder to reach setupLinkText on a given dialog.
     */
    public static void bindLink(PrivacyPolicyDialog $receiver, TextView linkView, String url) {
        $receiver.setupLinkText(linkView, url);
    }

    public final void setupLinkText(TextView linkView, String url) {
        // Without a transparent highlight, tapping the span would flash a coloured background.
        linkView.setHighlightColor(Color.TRANSPARENT);
        // ClickableSpan only receives taps when the TextView uses LinkMovementMethod.
        linkView.setMovementMethod(LinkMovementMethod.getInstance());
        SpannableStringBuilder ssb = new SpannableStringBuilder("点击查看《示例商城隐私政策》");
        ssb.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View view) {
                Context context = PrivacyPolicyDialog.this.getContext();
                AppUtils.openWebPage(context, url);
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                ds.setColor(PrivacyPolicyDialog.this.getContext().getResources().getColor(R.color._f78429));
                ds.setUnderlineText(false);
            }

        }, 4, ssb.length(), 0);
        linkView.setText(ssb, TextView.BufferType.SPANNABLE);


    }
}
