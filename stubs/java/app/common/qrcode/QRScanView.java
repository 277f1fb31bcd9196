/*
 * Stand-in for the QR scanner library's scan view (named here app.common.qrcode.QRScanView), which is not
 * served. The camera is a device and is not rebuilt here: the view is a plain dark preview area with a
 * scan frame; it keeps whether the camera, scanning and the flashlight are on. Results reach the Delegate
 * on the main thread: from decodeImage (a picked picture, decoded by the subclass), or from
 * deliverScanResult, which a test calls to hand over a text as the camera would while scanning.
 */
package app.common.qrcode;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.net.Uri;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public abstract class QRScanView extends FrameLayout {

    public Delegate delegate;
    public boolean cameraOn;
    public boolean scanning;
    public boolean flashlightOn;
    public Paint framePaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public QRScanView(Context context) {
        this(context, null);
    }

    public QRScanView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public QRScanView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setBackgroundColor(Color.BLACK);
        setWillNotDraw(false);
        framePaint.setStyle(Paint.Style.STROKE);
        framePaint.setColor(Color.WHITE);
        framePaint.setStrokeWidth(2 * getResources().getDisplayMetrics().density);
    }

    public interface Delegate {
        /**
         * 扫码完成：result.result 为识别出的文字，未识别出时为 null
         */
        void onScanSuccess(ScanResult result);

        void onAmbientLightChanged(boolean isDark);

        void onOpenCameraError();
    }

    public void setDelegate(Delegate delegate) {
        this.delegate = delegate;
    }

    public void startCamera() {
        cameraOn = true;
    }

    public void stopCamera() {
        stopScanning();
        closeFlashlight();
        cameraOn = false;
    }

    /**
     * Scanning needs the camera: it is started first when it is off.
     */
    public void startScanning() {
        if (!cameraOn) {
            startCamera();
        }
        scanning = true;
    }

    public void stopScanning() {
        scanning = false;
    }

    public void openFlashlight() {
        if (cameraOn) {
            flashlightOn = true;
        }
    }

    public void closeFlashlight() {
        flashlightOn = false;
    }

    public void release() {
        stopCamera();
        delegate = null;
    }

    /**
     * A code the camera saw: reaches the Delegate only while scanning, as a camera frame would.
     *
     * @return whether it was delivered
     */
    public boolean deliverScanResult(String text) {
        if (!scanning || delegate == null) {
            return false;
        }
        delegate.onScanSuccess(new ScanResult(text));
        return true;
    }

    /**
     * Decodes the picture at the given address and tells the Delegate what it found (null text
     * when no code was found or the picture could not be read).
     */
    public void decodeImage(Uri uri) {
        String text = decodeQRCode(uri);
        if (delegate != null) {
            delegate.onScanSuccess(new ScanResult(text));
        }
    }

    public abstract String decodeQRCode(Uri uri);

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // 扫描框：居中的正方形
        int size = Math.min(getWidth(), getHeight()) * 2 / 3;
        float left = (getWidth() - size) / 2f;
        float top = (getHeight() - size) / 2f;
        canvas.drawRect(left, top, left + size, top + size, framePaint);
    }
}
