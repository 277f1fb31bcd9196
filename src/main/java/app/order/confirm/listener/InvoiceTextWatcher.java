/*
 * Marks the invoice info as changed when the text of a watched field really changes.
 */
package app.order.confirm.listener;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;

import cn.pelrino.leyogo.home.component.confirmorder.activity.InvoiceActivity;

/**
 * 监听文字变化
 */
public class InvoiceTextWatcher implements TextWatcher {
    public final InvoiceActivity activity;
    /**
     * These hold the text captured before and during the latest edit and are shared by every field
     * this watcher is attached to.
     */
    public String beforeText = "";
    public String afterText = "";

    public InvoiceTextWatcher(InvoiceActivity activity) {
        this.activity = activity;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        beforeText = s.toString();
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        afterText = s.toString();
    }

    @Override
    public void afterTextChanged(Editable edi) {
        // An edit that leaves the text equal, such as replacing a character with the same one,
        // does not set the flag, and nothing here clears it.
        if (!TextUtils.equals(beforeText, afterText)) {
            activity.infoChanged = true;
        }
    }
}
