/*
 * Shows one toast at a time using shared static settings, cancelling the previous toast before
 * building the next. If the anchored view is still reachable it becomes the toast's content;
 * otherwise a text toast is made, tinted when a text color is set. The value 0x12000000 marks a
 * color as unset, and -1 marks no background image.
 */
package app.media;

import android.os.Handler;
import android.os.Looper;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.View;
import android.widget.Toast;

import java.lang.ref.WeakReference;

import lib.framework.AgreementManager;

public final class ToastUtils {

    /**
     * 底部间距离的像素值
     */
    public static int yOffset = (int) (64 * AgreementManager.context.getResources().getDisplayMetrics().density + 0.5);

    /**
     * 水平方向上的偏移
     */
    public static int xOffset;

    /**
     * Toast的背景默认色值
     */
    public static int backgroundColor = 0x12000000;

    /**
     * Toast的背景图片
     */
    public static int backgroundResId = -1;

    public static int textColor = 0x12000000;

    public static Toast toast;

    static {
        new Handler(Looper.getMainLooper());
    }

    /**
     * Held weakly so the view can be collected; once the reference is cleared, show falls back to
     * a text toast.
     */
    public static WeakReference<View> anchorView;


    /**
     * The message is ignored when the anchored view is used.
     */
    public static void show(final CharSequence message, final int duration) {
        if (toast != null) {
            toast.cancel();
            toast = null;
        }
        boolean isShowCustomToast = false;
        if (anchorView != null) {
            View toastView = anchorView.get();
            if (toastView != null) {
                toast = new Toast(AgreementManager.context);
                toast.setView(toastView);
                toast.setDuration(duration);
                isShowCustomToast = true;
            }
        }
        if (!isShowCustomToast) {
            // Only a color that differs from the unset marker gets a span covering the whole
            // message.
            if (textColor == 0x12000000) {
                toast = Toast.makeText(AgreementManager.context, message, duration);
            } else {
                SpannableString messageSpan = new SpannableString(message);
                messageSpan.setSpan(new ForegroundColorSpan(textColor), 0, messageSpan.length(),
                        SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE);
                toast = Toast.makeText(AgreementManager.context, messageSpan, duration);
            }
        }

            /*
             * 如果是图片，就用图片。如果是颜色就用背景颜色，如果颜色什么也没设置，就用系统的默认背景。
             */

        View toastView = toast.getView();

        if (backgroundResId != -1) {
            toastView.setBackgroundResource(backgroundResId);
        } else if (backgroundColor != 0x12000000) {
            toastView.setBackgroundColor(backgroundColor);
        }

        // The toast sits at the bottom centre, shifted xOffset pixels sideways and raised yOffset
        // pixels.
        toast.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM, xOffset, yOffset);
        toast.show();
    }
}
