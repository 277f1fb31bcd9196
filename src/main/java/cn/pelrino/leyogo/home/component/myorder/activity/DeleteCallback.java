package cn.pelrino.leyogo.home.component.myorder.activity;

import app.request.RequestListener;
import app.request.model.LoadRequest;

import java.util.List;

public class DeleteCallback implements RequestListener {

    public final DeleteConfirmListener confirmListener;

    public DeleteCallback(DeleteConfirmListener l) {
        this.confirmListener = l;
    }

    @Override
    public void onEvent(String code, String errorMessage, String errorTicks) {
        confirmListener.activity.showMessage(errorMessage);
    }

    @Override
    public void onSuccess(String requestApi, Object response, List data, String successMessage, String ticks) {
        // The swipe menu closes on every success. The row is removed only when direction is -1
        // (the right menu) and the button index is 0 (its delete button). Otherwise the popup
        // stays open and only the message is shown.
        confirmListener.item.menu.close();
        int direction = confirmListener.item.direction;
        int buttonIndex = confirmListener.item.index;
        boolean rightMenu = direction == -1;
        boolean deleteButton = buttonIndex == 0;
        if (rightMenu && deleteButton) {
            confirmListener.activity.adapter.remove(confirmListener.position);
            confirmListener.popup.dismiss();
            // Makes onDestroy post the refresh event.
            confirmListener.activity.hasDeleted = true;
        }
        confirmListener.activity.showMessage(successMessage);
    }

    @Override
    public boolean handle(LoadRequest loadRequest) {
        // Shows the no-data view and returns true.
        confirmListener.activity.showNoData();
        return true;
    }

    @Override
    public void onError(String error) {
        confirmListener.activity.showNoData();
        confirmListener.popup.dismiss();
        confirmListener.activity.showMessage(error);
    }
}
