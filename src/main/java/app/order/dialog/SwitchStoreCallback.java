/*
 * Handles the result of a store-switching operation by showing a dialog. If the OperationResult
 * asks for a store switch, a ChangeStoreDialog gets the target partner id and the message.
 * Otherwise a MessageDialog without a title shows the message with one or two buttons, depending
 * on whether any item succeeded, and the last button added is colored orange. handle and onError
 * call showNoData on the context as a BaseActivity, and onError and onEvent show a toast.
 */
package app.order.dialog;

import android.content.Context;
import android.widget.Button;
import android.widget.Toast;

import app.base.BaseActivity;
import app.media.ToastUtils;
import app.order.list.model.OperationResult;
import store.partner.popup.ChangeStoreDialog;

import cn.pelrino.leyogo.R;

import app.request.RequestListener;
import app.request.model.LoadRequest;
import app.base.ui.MessageDialog;

import java.util.List;

public final class SwitchStoreCallback implements RequestListener {
    public final Context context;

    @Override
    public void onSuccess(String requestKey, Object data, List dataList, String message, String extra) {
        MessageDialog messageDialog;
        OperationResult operationResult = (OperationResult) data;
        if (operationResult.switchStore) {
            ChangeStoreDialog storePartnerPopup = new ChangeStoreDialog(this.context);
            messageDialog = storePartnerPopup;
            storePartnerPopup.setTargetPartnerId(operationResult.switchStoreId);
            storePartnerPopup.setMessage(operationResult.message);
        } else {
            messageDialog = new MessageDialog(this.context);
            messageDialog.setTitleVisible(false);
            messageDialog.tvTitle.setText("");
            // The delayed follow-up is posted only on the plain-dialog path, and only when a root
            // layout exists. The 500 ms delay for postDelayed is counted from this moment, before
            // show is called.
            if (messageDialog.getRootLayout() != null) {
                messageDialog.getRootLayout().postDelayed(new ShowDelayedRunnable(this), 500L);
            }
            messageDialog.setMessage(operationResult.message);
            Button button;
            // Both branches assign button, so the color below always has a target. With a success
            // it is the second button; without one it is the only button.
            if (operationResult.anyItemSuccess) {
                messageDialog.addButton("继续逛逛", 0, new DismissOkListener(messageDialog));
                button = messageDialog.addButton("去购物车", 2, new DismissThenHandleListener(messageDialog, this.context));
            } else {
                button = messageDialog.addButton("知道了", 0, new DismissCancelListener(messageDialog));
            }
            button.setTextColor(this.context.getResources().getColor(R.color._f78429));
        }
        messageDialog.show();
    }

    /**
     * The context is cast to BaseActivity here and in onError, so a callback built with any other
     * Context throws ClassCastException on these paths.
     */
    @Override
    public boolean handle(LoadRequest loadRequest) {
        ((BaseActivity) this.context).showNoData();
        return true;
    }

    @Override
    public void onError(String message) {
        ((BaseActivity) this.context).showNoData();
        ToastUtils.show(message, Toast.LENGTH_SHORT);
    }

    @Override
    public void onEvent(String code, String message, String extra) {
        ToastUtils.show(message, Toast.LENGTH_SHORT);
    }

    public SwitchStoreCallback(Context context) {
        this.context = context;
    }
}
