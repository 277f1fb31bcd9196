/*
 * Outside-touch listener for the update message dialog. It only stores the request callback,
 * update info and dialog it is built with.
 */
package app.update;

import app.update.model.UpdateInfo;

import app.base.ui.MessageDialog;

/**
 * 更新信息弹出框操作监听
 *
 */
public class UpdateDialogListener implements MessageDialog.OutsideTouchListener {

    public final UpdateRequestCallback handler;
    public final UpdateInfo info;
    public final MessageDialog dialog;

    public UpdateDialogListener(UpdateRequestCallback handler, UpdateInfo info, MessageDialog dialog) {
        this.handler = handler;
        this.info = info;
        this.dialog = dialog;
    }

}
