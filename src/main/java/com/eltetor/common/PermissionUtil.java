/*
 * Runtime permission helper. requestPermissions first checks every permission. When all are held,
 * or the context cannot host fragments, it reports at once through dispatch. Otherwise it adds a
 * headless RequestFragment that asks the system, then re-checks each permission and removes itself
 * before calling dispatch. Only dispatch turns the per-permission results into callback calls.
 */
package com.eltetor.common;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * 运行时权限的检查与申请。申请经由一个不带界面的 Fragment 发出，结果回到 PermissionCallback。
 */
public class PermissionUtil {

    /**
     * Identifies this helper's request, so other permission results reaching the fragment are
     * ignored.
     */
    public static final int REQUEST_CODE = 0x5101;

    /**
     * onGranted 只在全部授予时调用一次，参数是第一个权限；onDenied 每次都会调用，
     * 全部授予时 deniedPermissions 为 null，否则是未授予的权限。results 与申请的权限一一对应。
     */
    public interface PermissionCallback {
        void onGranted(String permission);

        void onDenied(String[] deniedPermissions, Boolean[] results);
    }

    public static boolean hasPermission(Context context, String permission) {
        return ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * 已全部授予、或 context 不是 FragmentActivity 时，按当前状态立即回调。
     */
    public static void requestPermissions(Context context, String[] permissions, PermissionCallback callback) {
        Boolean[] results = new Boolean[permissions.length];
        boolean allGranted = true;
        for (int i = 0; i < permissions.length; i++) {
            results[i] = hasPermission(context, permissions[i]);
            // This is an unboxed AND over all entries. An empty permissions array keeps allGranted
            // true and reports as granted with a null permission.
            allGranted &= results[i];
        }
        // A context that is not a FragmentActivity gets the current state with no prompt, so
        // missing permissions go straight to onDenied.
        if (allGranted || !(context instanceof FragmentActivity)) {
            dispatch(permissions, results, callback);
            return;
        }
        RequestFragment fragment = new RequestFragment();
        // The fields are set before the fragment is added, because its onCreate reads them to
        // start the request.
        fragment.permissions = permissions;
        fragment.callback = callback;
        ((FragmentActivity) context).getSupportFragmentManager().beginTransaction()
                .add(fragment, RequestFragment.class.getName())
                .commitAllowingStateLoss();
    }

    public static void dispatch(String[] permissions, Boolean[] results, PermissionCallback callback) {
        // With a null callback there is nothing to report.
        if (callback == null) {
            return;
        }
        List<String> denied = new ArrayList<>();
        for (int i = 0; i < permissions.length; i++) {
            // Entries are matched by index, so results must be as long as permissions and in the
            // same order.
            if (!results[i]) {
                denied.add(permissions[i]);
            }
        }
        if (denied.isEmpty()) {
            callback.onGranted(permissions.length > 0 ? permissions[0] : null);
            callback.onDenied(null, results);
        } else {
            callback.onDenied(denied.toArray(new String[0]), results);
        }
    }

    /**
     * 挂在页面上申请权限，收到结果后移除自己。
     */
    public static class RequestFragment extends Fragment {
        public String[] permissions;
        public PermissionCallback callback;

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            if (permissions == null) {
                // 被系统重建时没有申请内容
                getParentFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
                return;
            }
            requestPermissions(permissions, REQUEST_CODE);
        }

        @Override
        public void onRequestPermissionsResult(int requestCode, String[] perms, int[] grantResults) {
            // Results carrying other request codes are left alone.
            if (requestCode != REQUEST_CODE) {
                return;
            }
            Boolean[] results = new Boolean[permissions.length];
            for (int i = 0; i < permissions.length; i++) {
                // grantResults is not read. Each permission is re-checked against the context
                // instead, which keeps the results in the order of the permissions array.
                results[i] = hasPermission(requireContext(), permissions[i]);
            }
            // Removal is committed before dispatch, so the callback runs with the fragment already
            // being removed.
            getParentFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
            dispatch(permissions, results, callback);
        }
    }
}
