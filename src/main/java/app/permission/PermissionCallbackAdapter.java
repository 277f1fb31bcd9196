package app.permission;

import com.eltetor.common.PermissionUtil;

/**
 * Maps the PermissionUtil.PermissionCallback result to a boolean. A null permissions array means success and any
 * array means failure. The results are not read.
 */
public final class PermissionCallbackAdapter implements PermissionUtil.PermissionCallback {

    public final PermissionResultListener listener;

    public PermissionCallbackAdapter(PermissionResultListener listener) {
        this.listener = listener;
    }

    @Override
    public void onDenied(String[] permissions, Boolean[] results) {
        if (permissions != null) {//有未授予的权限
            if (this.listener != null) {
                this.listener.onResult(false);
            }
        } else {
            if (this.listener != null) {
                this.listener.onResult(true);
            }
        }
    }

    @Override
    public void onGranted(String permission) {

    }
}
