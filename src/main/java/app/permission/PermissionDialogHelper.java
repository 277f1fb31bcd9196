/*
 * Shows a dialog that lists only the permissions the app still lacks, followed by a settings
 * button and optionally a don't-remind button. Each missing permission string is shown through
 * permissionLabels when it has a label, and raw otherwise. The don't-remind choice is stored in
 * ConfigManager under a key built from the first permission, and it is consulted only when exactly
 * one permission is requested. The settings button either requests the permissions again through
 * PermissionUtil or opens the system's app-details settings page, and then dismisses the dialog.
 */
package app.permission;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.provider.Settings;
import android.text.Html;
import android.view.View;
import android.widget.Toast;

import app.base.ui.MessageDialog;
import lib.framework.config.ConfigManager;
import app.popup.window.PopupDismissCallback;
import common.text.StringUtils;

import com.welvilio.agent.android.engine.external.MethodInfo;
import com.eltetor.common.PermissionUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PermissionDialogHelper {

    /**
     * Maps permission strings to display labels; a permission that is not in this map appears in
     * the dialog under its raw name.
     */
    public static final Map<String, String> permissionLabels = new HashMap<String, String>() {
        {
            put("android.permission.ACCESS_FINE_LOCATION", "精确定位权限");
            put("android.permission.ACCESS_COARSE_LOCATION", "粗略定位权限");
            put("android.permission.CAMERA", "相机权限");
            put("android.permission.READ_CONTACTS", "读取联系人信息权限");
            put("android.permission.WRITE_CONTACTS", "修改联系人信息权限");
            put("android.permission.GET_ACCOUNTS", "获取用户信息权限");
            put("android.permission.READ_CALENDAR", "读取日程信息权限");
            put("android.permission.WRITE_CALENDAR", "修改日程信息权限");
            put("android.permission.READ_PHONE_STATE", "读取手机信息权限");
            put("android.permission.CALL_PHONE", "拨打电话权限");
            put("com.android.voicemail.permission.ADD_VOICEMAIL", "添加语音记录权限");
            put("android.permission.USE_SIP", "拨打网络电话权限");
            put("android.permission.PROCESS_OUTGOING_CALLS", "拨号权限");
            put("android.permission.SEND_SMS", "发送短信权限");
            put("android.permission.RECEIVE_SMS", "接收短信权限");
            put("android.permission.READ_SMS", "读取短信权限");
            put("android.permission.RECEIVE_WAP_PUSH", "接收服务信息权限");
            put("android.permission.RECEIVE_MMS", "接收彩信权限");
            put("android.permission.BODY_SENSORS", "使用传感器权限");
            put("android.permission.RECORD_AUDIO", "录音权限");
            put("android.permission.READ_EXTERNAL_STORAGE", "读取外置存储权限");
            put("android.permission.WRITE_EXTERNAL_STORAGE", "写入外置存储权限");
        }
    };

    /**
     * It has no methods, but any non-null listener must also implement PopupDismissCallback,
     * because dismissal casts it to that type.
     */
    public interface PermissionDialogListener {

    }

    /**
     * A single-permission shortcut with canAddDontHint set to false, so no stored don't-remind
     * choice is checked and no such button is added; it passes no listener.
     */
    public static void showPermissionDialog(Context context, String permission, String tips, boolean hasDontHint) {
        showPermissionDialogs(context, new String[]{permission}, tips, false, hasDontHint, null);
    }

    /**
     * Shows a dialog listing the permissions for which PermissionUtil.hasPermission returns false, with a
     * button leading to settings. It returns without a dialog if context is null, the array is
     * null or empty, the first entry is null, or nothing gets listed.
     */
    public static void showPermissionDialogs(final Context context, final String[] permissions, String tips, boolean canAddDontHint, final boolean hasDontHint, final PermissionDialogListener listener) {
        if (context == null || permissions == null || permissions.length == 0 || permissions[0] == null) {
            return;
        }
        List<String> permissionList = new ArrayList<>();
        String permissionHints = "";
        for (int i = 0; i < permissions.length; i++) {
            String permission = permissions[i];
            // Only permissions that are not yet granted are collected, and each one adds a
            // line-break tag and its label to the hint text.
            if (!PermissionUtil.hasPermission(context, permission)) {
                permissionList.add(permission);
                if (permissionLabels.containsKey(permission)) {
                    permission = permissionLabels.get(permission);
                }
                permissionHints = StringUtils.concat(permissionHints, "<br></br>", permission);
            }
        }
        permissionHints = StringUtils.concat(permissionHints, "<br></br>");
        // The key replaces dots in the first permission with underscores, so
        // android.permission.CAMERA becomes android_permission_CAMERA.
        final String permissionDontHintKey = permissions[0].replaceAll("\\.", "_");
        if (permissionList.size() == 0) {//本来就有权限，不需要设置
            return;
        }
        final MessageDialog dialog = new MessageDialog(context);
        if (listener != null) {
            dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialogInterface) {
                    ((PopupDismissCallback) listener).onPopupDismiss(dialog);
                }
            });
        }
        // The title text is set but the title is hidden, so only the message body is shown.
        dialog.tvTitle.setText("温馨提示");
        dialog.setTitleVisible(false);
        // The message is HTML: an introductory line, the missing-permission list in orange, and a
        // line pointing to the settings button.
        dialog.setMessage(Html.fromHtml(new StringBuilder()
                .append("<font color='#2f3132'>")
                .append("距您享受心仪的乐药购功能还缺")
                .append("</font>")
                .append("<p/>")
                .append("<font color='#f78429'>")
                .append(permissionHints)
                .append("</font>")
                .append("<p/>")
                .append("<font color='#222222' size=32>")
                .append("点击设置可直接进入乐药购APP权限配置页面")
                .append("</font>")
                .toString()
        ));
        if (canAddDontHint) {
            boolean dontRemind = false;
            // A stored false, which is written when the don't-remind button is clicked, makes
            // dontRemind true. The dialog is then built but never shown for that permission.
            if (permissions.length == 1) {//单权限时才支持不再提示
                if (ConfigManager.preferences.contains(permissionDontHintKey)) {
                    Boolean remind = ConfigManager.get(permissionDontHintKey, boolean.class);
                    dontRemind = !remind;
                }
            }
            if (dontRemind) {
                return;
            }
            if (permissions.length == 1) {
                dialog.addButton("不再提示", 0, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Each click handler's body sits between onClickEventEnter and
                        // onClickEventEnd.
                        MethodInfo.onClickEventEnter(v, PermissionDialogHelper.class);
                        ConfigManager.put(permissionDontHintKey, false);
                        dialog.dismiss();
                        MethodInfo.onClickEventEnd();
                    }
                }).setTextColor(Color.parseColor("#f78429"));
            }
        }
        dialog.addButton("点击设置", 2, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MethodInfo.onClickEventEnter(v, PermissionDialogHelper.class);
                // With hasDontHint, the permissions are requested again, and a null denied array
                // in the callback is read as success, which is the same rule
                // PermissionCallbackAdapter uses. Otherwise the system settings page for this app
                // is opened.
                if (hasDontHint) {
                    PermissionUtil.requestPermissions(context, permissions, new PermissionUtil.PermissionCallback() {
                        @Override
                        public void onDenied(String[] permissions, Boolean[] results) {
                            if (permissions == null) {
                                Toast.makeText(context, "权限设置成功", Toast.LENGTH_SHORT).show();
                            } else {
                                Toast.makeText(context, "权限设置失败", Toast.LENGTH_SHORT).show();
                            }
                        }

                        @Override
                        public void onGranted(String permission) {

                        }
                    });
                } else {
                    Intent intent = new Intent();
                    intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                    // The app-details settings action is given this app's package as a package:
                    // URI to pick the page.
                    intent.setData(Uri.parse(StringUtils.newBuilder("package:").append(context.getPackageName()).toString()));
                    context.startActivity(intent);
                }
                // The dialog closes on both paths, which also fires the dismiss listener if one
                // was set.
                dialog.dismiss();
                MethodInfo.onClickEventEnd();
            }
        }).setTextColor(Color.parseColor("#f78429"));
        dialog.show();
    }

}
