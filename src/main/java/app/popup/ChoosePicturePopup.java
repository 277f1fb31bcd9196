/*
 * Bottom-sheet popup that gets an image by camera, gallery pick or camera-then-crop and hands the
 * resulting content Uri to a PictureCallback. Showing it dims the host Activity window, and
 * dismissing it restores full opacity through DismissListener. The three buttons share one
 * ChooseClickListener, which dismisses the popup and then calls takePhoto or pickImage. Those
 * methods request runtime permissions as the SDK level requires and launch activities with request
 * codes 1 (camera), 2 (pick) and 3 (crop). The host Activity must forward its results to
 * onActivityResult, which reads the imageUri and anchorView saved earlier to finish the flow.
 */
package app.popup;

import android.Manifest;
import android.app.Activity;
import android.content.ClipData;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Base64;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.PopupWindow;
import android.widget.Toast;

import app.config.AppInfo;
import app.media.BitmapLoader;
import app.permission.PermissionDialogHelper;

import common.text.StringUtils;

import cn.pelrino.leyogo.R;

import com.eltetor.common.PermissionUtil;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Date;

public class ChoosePicturePopup extends PopupWindow {
    public Context context;
    /**
     * Receives the chosen image together with the object passed to showAt, so one callback can
     * serve several anchors.
     */
    public interface PictureCallback {
        public void onPictureChosen(Object anchor, Uri picture);
    }
    /**
     * Each result path checks for null and returns without notifying.
     */
    public PictureCallback callback;
    /**
     * Set by showAt and passed back unchanged in every callback.
     */
    public Object anchorView;

    /**
     * Only the permission-callback paths set this, just before openCamera, so repeated onGranted
     * calls open the camera once; the direct path in takePhoto ignores it.
     */
    public volatile boolean captureRequested = false;

    /**
     * Holds the MediaStore row that the camera or crop activity writes into. openCamera and
     * cropImage replace it, and onActivityResult reads it for codes 1 and 3.
     */
    public Uri imageUri = null;

    /**
     * When true, a successful capture goes on to cropImage instead of the callback, so the caller
     * is notified only after request code 3.
     */
    public boolean cropAfterCapture = false;

    /**
     * The context is cast to Activity in showAt, setWindowAlpha and every startActivityForResult
     * call, so it must be an Activity.
     */
    public ChoosePicturePopup(Context context) {
        super(context);
        this.context = context;
        View view = LayoutInflater.from(this.context).inflate(R.layout.base_popupwindow_choose_picture, null);
        this.setContentView(view);
        this.setWidth(LayoutParams.MATCH_PARENT);
        this.setHeight(LayoutParams.WRAP_CONTENT);
        this.setAnimationStyle(R.style.popupWindow_animation_style);
        this.setTouchable(true);
        this.setOutsideTouchable(true);
        // The empty bitmap drawable gives the window a background, which outside-touch dismissal
        // needs.
        this.setBackgroundDrawable(new BitmapDrawable(this.context.getResources(), (Bitmap) null));

        Button takePhotoBtn = (Button) view.findViewById(R.id.btn_popupWindow_choose_picture_take_photo);
        Button chooseBtn = (Button) view.findViewById(R.id.btn_popupWindow_choose_picture_choose);
        Button cancelBtn = (Button) view.findViewById(R.id.btn_popupWindow_choose_picture_cancel);

        // One listener tells the buttons apart by identity, so these must be the same Button
        // instances that receive it.
        ChooseClickListener chooseListener = new ChooseClickListener(this, takePhotoBtn, chooseBtn, cancelBtn);

        takePhotoBtn.setOnClickListener(chooseListener);
        chooseBtn.setOnClickListener(chooseListener);
        cancelBtn.setOnClickListener(chooseListener);
        this.setOnDismissListener(new DismissListener(this));
    }

    /**
     * Decodes the image with 1080 and 1920 as the target size, recompresses it as JPEG at quality
     * 95 and returns the Base64 text. An undecodable image yields an empty string, not null.
     */
    public static String encodeToBase64(Context context, Uri filePath) {
        Bitmap bitmap = BitmapLoader.decodeScaledBitmap(context, filePath, 1080.0f, 1920.0f, true);
        if(bitmap==null) return "";

        ByteArrayOutputStream bOut = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 95, bOut);
        // Base64.DEFAULT inserts line breaks, so a 3,000-byte JPEG becomes 4,000 Base64 characters
        // plus those breaks.
        String s = new String(Base64.encode(bOut.toByteArray(), 0, bOut.toByteArray().length, Base64.DEFAULT),
                StandardCharsets.UTF_8
        );
        // Debug summary; the built text is not used
        StringUtils.newBuilder("\nBase64code length = ").append(bOut.toByteArray().length)
                .append("\nBase64code w = ").append(bitmap.getWidth())
                .append("\nBase64code h = ").append(bitmap.getHeight()).toString();

        return s;
    }

    /**
     * Remembers the anchor for the callback and shows the popup at the bottom with the window at
     * half opacity. A View anchor uses its root view as parent. Any other object falls back to the
     * Activity's decor view.
     */
    public void showAt(Object forView) {
        anchorView = forView;

        View parent;
        if (forView instanceof View)
            parent = ((View) forView).getRootView();
        else
            parent = ((Activity) context).getWindow().getDecorView();
        this.showAtLocation(parent, Gravity.BOTTOM, 0,0);

        setWindowAlpha(0.5f);
    }
    /**
     * Static entry used by DismissListener to put the alpha back to 1.0.
     */
    public static void setPopupAlpha(ChoosePicturePopup popup, float alpha) {
        popup.setWindowAlpha(alpha);
    }
    /**
     * Applies to the whole Activity window: 0.5 from showAt, 1.0 from dismissal.
     */
    public final void setWindowAlpha(float alpha) {
        WindowManager.LayoutParams lp=((Activity)context).getWindow().getAttributes();
        lp.alpha=alpha;
        ((Activity)context).getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        ((Activity)context).getWindow().setAttributes(lp);
    }

    public void takePhoto() {
        // Without mounted external storage the flow stops with a toast, before any permission
        // request.
        if(!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            Toast.makeText(context, "没有检测到SD卡", Toast.LENGTH_SHORT).show();
            return;
        }

        // From Q on only CAMERA is checked; the image row is placed with RELATIVE_PATH in
        // openCamera.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q &&
                !PermissionUtil.hasPermission(context, Manifest.permission.CAMERA)
        ) {
            PermissionUtil.requestPermissions(context, new String[]{Manifest.permission.CAMERA},
                    new PermissionUtil.PermissionCallback() {
                        @Override
                        public void onGranted(String permission) {
                            // 成功
                            if (PermissionUtil.hasPermission(context, Manifest.permission.CAMERA) &&
                                    !captureRequested) {
                                captureRequested = true;
                                openCamera();
                            }
                        }

                        @Override
                        public void onDenied(String[] permanentlyDeniedPermissions, Boolean[] allPermissionsGranted) {
                            // 失败
                            if(null != permanentlyDeniedPermissions) {
                                PermissionDialogHelper.showPermissionDialog(context, "相机权限", "", false);
                            }
                        }
                    });
        }
        else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M &&
                Build.VERSION.SDK_INT < Build.VERSION_CODES.Q &&
                (!PermissionUtil.hasPermission(context, Manifest.permission.CAMERA) || !PermissionUtil.hasPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE))) {
            PermissionUtil.requestPermissions(context, new String[]{Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE},
                    new PermissionUtil.PermissionCallback() {
                        @Override
                        public void onGranted(String permission) {
                            // 成功
                            if (PermissionUtil.hasPermission(context, Manifest.permission.CAMERA) &&
                                    PermissionUtil.hasPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE) &&
                                    !captureRequested) {
                                captureRequested = true;
                                openCamera();
                            }
                        }

                        @Override
                        public void onDenied(String[] permanentlyDeniedPermissions, Boolean[] allPermissionsGranted) {
                            // 失败
                            if(null != permanentlyDeniedPermissions) {
                                PermissionDialogHelper.showPermissionDialog(context, "相机权限和读写外部存储权限", "", false);
                            }
                        }
                    });
        }
        else {
            // Below M, or when the permissions are already held, the camera opens at once without
            // touching captureRequested.
            openCamera();
        }
    }
    public final void openCamera() {
        Intent getImageByCamera = new Intent("android.media.action.IMAGE_CAPTURE");
        // With no activity to handle the capture intent, nothing happens and imageUri keeps its
        // previous value.
        if (getImageByCamera.resolveActivity(context.getPackageManager()) != null) {

            Uri photoURI = null;
            try {
                // The name has one-second resolution, so two captures in the same second get the
                // same display name.
                String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
                String imageFileName = "IMG_" + timeStamp;
                ContentValues values = new ContentValues();
                values.put(MediaStore.Images.Media.DESCRIPTION, imageFileName);
                values.put(MediaStore.MediaColumns.DISPLAY_NAME, imageFileName);
                // MediaStore dates are in seconds, hence the division by 1000.
                values.put(MediaStore.MediaColumns.DATE_MODIFIED, System.currentTimeMillis() / 1000);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    values.put(MediaStore.MediaColumns.RELATIVE_PATH, Environment.DIRECTORY_PICTURES + "/" + AppInfo.getAppName());
                }
                // The row is created before capture. A failure is printed and leaves photoURI
                // null.
                photoURI = context.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
            }catch (Exception e) {
                e.printStackTrace();
            }

            // This is overwritten even with null, so a failed insert clears any earlier Uri and
            // the camera is not launched.
            imageUri = photoURI;

            if(imageUri != null) {
                // The camera writes straight into the inserted row, which is why request code 1
                // reads imageUri and not the returned Intent.
                getImageByCamera.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
                ((Activity) context).startActivityForResult(getImageByCamera, 1);
            }
        }
    }

    /**
     * Only M through P requests storage permission first; other levels launch the picker directly
     * with request code 2.
     */
    public void pickImage() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && Build.VERSION.SDK_INT < Build.VERSION_CODES.Q &&
                !PermissionUtil.hasPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE)
        ) {
            PermissionUtil.requestPermissions(context, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, new PermissionUtil.PermissionCallback() {
                @Override
                public void onGranted(String permission) {
                    Intent pickIntent = new Intent(Intent.ACTION_PICK);
                    pickIntent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
                    ((Activity) context).startActivityForResult(pickIntent, 2);
                }

                @Override
                public void onDenied(String[] permanentlyDeniedPermissions, Boolean[] allPermissionsGranted) {
                    if (null != permanentlyDeniedPermissions) {
                        PermissionDialogHelper.showPermissionDialog(context, "读写外部存储权限", "", false);
                    }
                }
            });
        } else {
            Intent pickIntent = new Intent(Intent.ACTION_PICK);
            pickIntent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
            ((Activity) context).startActivityForResult(pickIntent, 2);
        }
    }

    /**
     * Starts a 1:1 crop of imageUri into a new MediaStore row. imageUri then points to the crop
     * output, and the capture row it came from is left in place.
     */
    public void cropImage(){
        if (imageUri == null) return;

        Intent cropIntent = new Intent("com.android.camera.action.CROP");
        cropIntent.setDataAndType(imageUri,"image/*");

        cropIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        cropIntent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        cropIntent.putExtra("crop", "true");// 可剪裁的
        cropIntent.putExtra("aspectX", 1);//1:1
        cropIntent.putExtra("aspectY", 1);
        cropIntent.putExtra("circleCrop", false);
        // With return-data false, the cropped image is expected at EXTRA_OUTPUT rather than inside
        // the result Intent.
        cropIntent.putExtra("return-data", false);
        cropIntent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());

        Uri photoURI = null;
        try {
            String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
            String imageFileName = "IMG_" + timeStamp + "_";
            // A media store row, as for the camera, which the crop activity may write through the
            // grant below.
            ContentValues values = new ContentValues();
            values.put(MediaStore.MediaColumns.DISPLAY_NAME, imageFileName);
            photoURI = context.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        }catch (Exception e) {
            e.printStackTrace();
        }

        imageUri = photoURI;

        cropIntent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
        // The grant flags reach the output URI only through the clip data.
        cropIntent.setClipData(ClipData.newRawUri(MediaStore.EXTRA_OUTPUT, imageUri));
        ((Activity)context).startActivityForResult(cropIntent, 3);
    }

    /**
     * The host Activity must call this with its own results; any exception is printed and
     * swallowed.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent entIntent) {
        try {
            switch (requestCode) {
                case 1: {
                    if (resultCode == Activity.RESULT_OK) {
                        if(imageUri == null) break;

                        // With crop enabled, the callback is deferred until the crop returns under
                        // code 3.
                        if(cropAfterCapture) {
                            cropImage();
                        }
                        else {
                            if (callback == null) break;
                            callback.onPictureChosen(anchorView, imageUri);
                        }
                    }
                    else if (imageUri != null) {
                        // A cancelled or failed capture deletes the empty row that openCamera
                        // inserted.
                        context.getContentResolver().delete(imageUri, null, null);
                        imageUri = null;
                    }
                }
                break;
                case 2: {
                    if (resultCode == Activity.RESULT_OK) {
                        // A pick delivers its image as the Intent's data Uri; imageUri plays no
                        // part.
                        if(entIntent == null) break;

                        if (callback == null) break;

                        callback.onPictureChosen(anchorView, entIntent.getData());
                    }
                }
                break;
                case 3: {
                    if (resultCode == Activity.RESULT_OK) {
                        // The crop output is in the row cropImage inserted, which imageUri now
                        // holds.
                        if(imageUri == null) break;

                        if (callback == null) break;

                        callback.onPictureChosen(anchorView, imageUri);
                    }
                }
                break;
                default:
                    break;
            }
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }
    public void setCallback(PictureCallback callback) { this.callback = callback; }
}
