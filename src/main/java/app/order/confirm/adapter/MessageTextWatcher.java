/*
 * Keeps one supplier's message in step with its row's edit box. After each edit, the text is cut
 * to 255 characters and copied into that supplier's msg field.
 */
package app.order.confirm.adapter;

import android.text.Editable;
import android.text.TextWatcher;

import app.base.BaseActivity;
import app.order.confirm.model2.ConfirmOrderData;

public  class MessageTextWatcher implements TextWatcher {
    public final ProviderAdapter adapter;
    public final ProviderAdapter.ViewHolder holder;
    public final ConfirmOrderData.ProviderInfo providerInfo;

    public MessageTextWatcher(ProviderAdapter adapter,ProviderAdapter.ViewHolder holder, ConfirmOrderData.ProviderInfo providerInfo) {
        this.adapter = adapter;
        this.holder = holder;
        this.providerInfo = providerInfo;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        // Over the limit, the box is reset to its first 255 characters. That setText fires
        // afterTextChanged on this watcher again, and the second pass sees 255 characters, so it
        // only stores the text. For example, pasting 300 characters leaves 255, with the cursor at
        // the end.
        if (s.toString().length() > 255) {
            ((BaseActivity) adapter.context).logMessage("字数不能超过255个");
            holder.messageEdit.setText(s.subSequence(0, 255));
            holder.messageEdit.setSelection(holder.messageEdit.getText().toString().length());
        }
        providerInfo.msg = holder.messageEdit.getText().toString();
    }
}
