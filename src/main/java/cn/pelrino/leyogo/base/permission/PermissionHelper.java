/*
 * Asks for the write-external-storage permission through a shared permission utility. The caller's
 * result listener is wrapped in an adapter that receives the outcome.
 */
package cn.pelrino.leyogo.base.permission;

import android.Manifest;
import android.app.Activity;

import app.permission.PermissionCallbackAdapter;
import app.permission.PermissionResultListener;

import com.eltetor.common.PermissionUtil;

/**
 * 申请读写外部存储权限，结果以 true/false 交给 listener。
 */
public class PermissionHelper {

    /**
     * tips 为申请说明，目前不展示。
     */
    public static void requestStoragePermission(Activity activity, String tips, PermissionResultListener listener) {
        PermissionUtil.requestPermissions(activity, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                new PermissionCallbackAdapter(listener));
    }
}
