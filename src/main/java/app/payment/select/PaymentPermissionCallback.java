/*
 * Handles a permission result on the payment type screen. A grant starts payment through the QQ
 * agent channel. A denial shows a dialog asking for permission to read and write external storage.
 */
package app.payment.select;

import app.permission.PermissionDialogHelper;

import app.pay.enums.PayChannel;

import cn.pelrino.leyogo.payment.activity.SelectPaymentTypeActivity;

import com.eltetor.common.PermissionUtil;

public class PaymentPermissionCallback implements PermissionUtil.PermissionCallback {

    public final SelectPaymentTypeActivity activity;

    public PaymentPermissionCallback(SelectPaymentTypeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onGranted(String message) {
        SelectPaymentTypeActivity.payOn(activity, PayChannel.PAY_TYPE_AGENT_QQ);
    }

    @Override
    public void onDenied(String[] permissionSet, Boolean[] isPermission) {
        // The dialog appears only when the denied permission array is not null.
        if (permissionSet != null) {
            PermissionDialogHelper.showPermissionDialog(activity, "读写外部存储权限", "", false);
        }
    }
}
