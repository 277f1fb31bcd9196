/*
 * Base camera screen for QR scanning; subclasses supply only handleScanResult. Lifecycle drives
 * the ZXingView: onStart opens the camera and starts scanning after 500 ms, onStop closes it, and
 * onDestroy releases it. A successful scan vibrates, stops scanning and passes the result on. The
 * hint dialog restarts scanning whenever it is dismissed. The photo button asks for permission,
 * opens the gallery, and decodes the picked image in the same view.
 */
package app.scan.base;

import app.utils.AppUtils;

import android.content.Intent;
import android.os.Bundle;
import android.os.Vibrator;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import app.common.qrcode.QRScanView;
import app.common.qrcode.ScanResult;

import lib.ui.common.view.ClickUtils;
import app.base.ui.MessageDialog;

import app.base.BaseActivity;
import app.permission.PermissionResultListener;

import cn.pelrino.leyogo.R;
import cn.pelrino.leyogo.base.common.YSBNavigationBar;
import cn.pelrino.zxing.ZXingView;

import com.welvilio.agent.android.engine.external.MethodInfo;

/**
 * Base activity for QR code scanning.
 * <p>
 * Subclasses handle the decoded result in {@link #handleScanResult(ScanResult)}
 */
public abstract class BaseScanActivity extends BaseActivity implements QRScanView.Delegate {

    public static final String TAG = BaseScanActivity.class.getSimpleName();

    /**
     * Identifies the gallery pick so onActivityResult can ignore other results.
     */
    private static final int REQUEST_CODE_CHOOSE_PHOTO = 0x101;
    public TextView changeAccountText;
    public TextView hintText;
    public ImageView flashlightButton;
    public ImageView choosePhotoButton;
    public ZXingView zxingView;
    public YSBNavigationBar navigationBar;
    public MessageDialog hintDialog;

    /**
     * Despite its name this runs requestPermission, which opens the gallery once permission is
     * granted.
     */
    public static void requestCameraPermission(BaseScanActivity activity) {
        activity.requestPermission();
    }

    public static void openGalleryFromNav(BaseScanActivity activity) {
        activity.openImagePicker();
    }

    @Override
    public void onAmbientLightChanged(boolean isDark) {
        if (isDark) {
            // Suppresses the toast when ClickUtils reports a repeat within 10000 ms, so a dark
            // scene does not keep raising it.
            if (ClickUtils.isRepeatedWithin(10000)) {
                return;
            }
            showToast("环境过暗，请打开闪光灯");
        }
    }

    public abstract void handleScanResult(ScanResult result);

    @Override
    public void onScanSuccess(ScanResult result) {
        Vibrator vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
        vibrator.vibrate(200L);
        // Scanning stops so no further results arrive while the subclass handles this one; it
        // resumes only when startScanning runs again, for example when hintDialog is dismissed.
        zxingView.stopScanning();
        handleScanResult(result);
    }

    public void initViews() {
        // Clears the shared AppUtils.scanRequested flag each time the screen is built.
        AppUtils.scanRequested = false;
        setContentView(R.layout.scan_activity);
        ConstraintLayout rootView = (ConstraintLayout) findViewById(R.id.cl_scan);
        zxingView = (ZXingView) findViewById(R.id.scan_bga_zxing);
        navigationBar = (YSBNavigationBar) findViewById(R.id.nav_scan);
        hintText = (TextView) findViewById(R.id.tv_scan_hint);
        changeAccountText = (TextView) findViewById(R.id.tv_scan_change_account);
        flashlightButton = (ImageView) findViewById(R.id.iv_scan_flashlight_btn);
        choosePhotoButton = (ImageView) findViewById(R.id.iv_scan_choose_photo);

        zxingView.setDelegate(this);

        hintDialog = new MessageDialog(this);
        hintDialog.setMessage(getString(R.string.text_not_found_right_qr_code));
        hintDialog.setTitleVisible(false);
        // With autoDismiss off, the rescan button below dismisses the dialog itself.
        hintDialog.autoDismiss = false;
        hintDialog.addButton(getString(R.string.text_rescan), 2, v -> {
            MethodInfo.onClickEventEnter(v, BaseScanActivity.class);
            hintDialog.dismiss();
            MethodInfo.onClickEventEnd();
        }).setTextColor(getResources().getColor(R.color._f78429));
        // Any dismissal, from the button or otherwise, restarts scanning.
        hintDialog.setOnDismissListener(dialog -> zxingView.startScanning());
    }

    @Override
    public void onOpenCameraError() {
        Log.e(TAG, "打开相机出错");
    }

    public final void requestPermission() {
        // A grant leads to the image picker; a denial does nothing here.
        AppUtils.requestPermission(this, "", new PermissionResultListener() {
            @Override
            public void onResult(boolean granted) {
                if (granted) {
                    openGalleryFromNav(BaseScanActivity.this);
                }
            }
        });
    }

    public final void openImagePicker() {
        Intent intentToPickPic = new Intent(Intent.ACTION_PICK, null);
        intentToPickPic.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
        startActivityForResult(intentToPickPic, REQUEST_CODE_CHOOSE_PHOTO);
    }

    @Override
    public void onActivityResult(final int requestCode, int resultCode, Intent data) {
        // A cancelled pick or another request code is ignored, leaving the camera state as it was.
        if (requestCode == REQUEST_CODE_CHOOSE_PHOTO && resultCode == RESULT_OK) {
            // Decoding is posted to the view's message queue, so it runs after the activity has
            // returned to the foreground.
            zxingView.post(new Runnable() {
                @Override
                public void run() {
                    zxingView.decodeImage(data.getData());
                }
            });
        }
    }

    public void initListeners() {
        flashlightButton.setOnClickListener(new View.OnClickListener() {
            // Flash state lives in this listener, starts off, and flips only when zxingView
            // exists.
            boolean flashOn = false;

            @Override
            public void onClick(View view) {
                MethodInfo.onClickEventEnter(view, BaseScanActivity.class);
                if (ClickUtils.isFastClick()) {
                    // The end marker is still sent on early return, so every enter call is paired
                    // with an end call.
                    MethodInfo.onClickEventEnd();
                    return;
                }
                if (!flashOn) {
                    if (zxingView != null) {
                        zxingView.openFlashlight();
                        flashOn = true;
                        flashlightButton.setImageResource(R.drawable.img_scan_flash_light_on);
                    }
                } else {
                    if (zxingView != null) {
                        zxingView.closeFlashlight();
                        flashOn = false;
                        flashlightButton.setImageResource(R.drawable.img_scan_flash_light_off);
                    }
                }
                MethodInfo.onClickEventEnd();
            }
        });

        choosePhotoButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                MethodInfo.onClickEventEnter(view, BaseScanActivity.class);
                if (ClickUtils.isFastClick()) {
                    MethodInfo.onClickEventEnd();
                    return;
                }
                // Goes through the permission request, which then opens the gallery.
                BaseScanActivity.requestCameraPermission(BaseScanActivity.this);
                MethodInfo.onClickEventEnd();
            }
        });
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Views must be bound before listeners, which use the button and ZXingView fields.
        initViews();
        initListeners();
    }

    @Override
    public void onDestroy() {
        zxingView.release();
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onStart() {
        // The camera opens at once, and scanning starts 500 ms later on the view's queue.
        zxingView.startCamera();
        zxingView.postDelayed(new Runnable() {
            @Override
            public void run() {
                zxingView.startScanning();
            }
        }, 500L);
        super.onStart();
        logMessage("onStart");
    }

    @Override
    public void onStop() {
        // Closing the camera in onStop pairs with opening it in onStart, so each return to the
        // screen reopens it.
        zxingView.stopCamera();
        super.onStop();
    }
}
