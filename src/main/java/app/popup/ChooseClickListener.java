/*
 * Routes clicks from the three buttons of ChoosePicturePopup: take photo, pick from gallery and
 * cancel. The branch is chosen by comparing the clicked view with each stored button. Every branch
 * dismisses the popup first, and the first two then start the capture or pick flow. A view
 * matching none of the buttons does nothing but still reports the instrumentation end.
 */
package app.popup;

import android.view.View;
import android.widget.Button;

import com.welvilio.agent.android.engine.external.Instrumented;
import com.welvilio.agent.android.engine.external.MethodInfo;

@Instrumented
public class ChooseClickListener implements View.OnClickListener {
    public final ChoosePicturePopup owner;
    public final Button takePhotoButton;
    public final Button pickButton;
    public final Button cancelButton;

    public ChooseClickListener(ChoosePicturePopup owner, Button takePhotoButton, Button pickButton, Button cancelButton) {
        this.owner = owner;
        this.takePhotoButton = takePhotoButton;
        this.pickButton = pickButton;
        this.cancelButton = cancelButton;
    }

    @Override
    public void onClick(View v) {
        MethodInfo.onClickEventEnter(v, ChoosePicturePopup.class);
        if (v.equals(takePhotoButton)) {
            // 拍照
            owner.dismiss();
            owner.takePhoto();
        } else if (v.equals(pickButton)) {
            // 相册选择
            owner.dismiss();
            owner.pickImage();

        } else if (v.equals(cancelButton)) {
            // 取消

            owner.dismiss();
        }
        MethodInfo.onClickEventEnd();
    }
}
