/*
 * Receives the privacy config response and pushes its three values into the dialog's views. It
 * holds the dialog and its title, content and link views, which the dialog passes in before it
 * sends the request. On success it sets plain text for the title and HTML-rendered text for the
 * content. It then hands the link URL back to the dialog to build the clickable span. Error and
 * event callbacks do nothing, so on failure the layout text stays.
 */
package app.privacy.dialog;

import android.text.Html;
import android.text.TextUtils;
import android.widget.TextView;

import app.request.model.LoadRequest;
import app.request.RequestListener;

import app.config.cache.BaseRequestCache;

import java.util.List;

/**
 * 加载弹窗文本
 */
public class PrivacyTextBinder implements RequestListener {
    public final PrivacyPolicyDialog dialog;
    public final TextView titleView;
    public final TextView contentView;
    public final TextView linkView;

    public PrivacyTextBinder(PrivacyPolicyDialog dialog, TextView titleView, TextView contentView, TextView linkView) {
        this.dialog = dialog;
        this.titleView = titleView;
        this.contentView = contentView;
        this.linkView = linkView;
    }

    @Override
    public void onEvent(String code, String message, String raw) {
    }

    @Override
    public boolean handle(LoadRequest loadRequest) {
        return true;
    }

    /**
     * entity is read as the BaseRequestCache of the config request. If it is null, nothing changes
     * and the views keep their layout text.
     */
    @Override
    public void onSuccess(String url, Object entity, List list, String message, String raw) {
        BaseRequestCache baseResponse = (BaseRequestCache) entity;
        if (baseResponse != null) {
            String title = baseResponse.get("LEYO_PERSONAL_INFORMATION_GUIDE_TITLE", String.class);
            String msg = baseResponse.get("LEYO_PERSONAL_INFORMATION_GUIDE", String.class);
            String link = baseResponse.get("LEYO_APP_REGISTER_AGREEMENT_PRIVATE_URL", String.class);
            TextView textView = this.titleView;
            if (TextUtils.isEmpty(title)) {
                // isEmpty is also true for null, so a missing value becomes "" rather than null
                // reaching setText.
                title = "";
            }
            textView.setText(title);
            TextView textView2 = this.contentView;
            if (TextUtils.isEmpty(msg)) {
                // A missing body becomes "", so Html.fromHtml always gets a non-null string.
                msg = "";
            }
            textView2.setText(Html.fromHtml(msg));
            PrivacyPolicyDialog privacyPolicyDialog = this.dialog;
            TextView textView3 = this.linkView;
            if (TextUtils.isEmpty(link)) {
                // With no URL the link text is still built, but tapping it opens an empty address.
                link = "";
            }
            PrivacyPolicyDialog.bindLink(privacyPolicyDialog, textView3, link);
        }
    }

    @Override
    public void onError(String message) {
    }
}
