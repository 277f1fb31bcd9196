/*
 * Exposes the app name, the version and the database file path, all read through the shared
 * context held by AgreementManager, so that context must be set before this class loads. The
 * version lookups log a missing package and fall back to -1 or an empty string.
 */
package app.config;

import android.content.Context;
import android.content.pm.PackageManager;

import cn.pelrino.leyogo.R;

import java.io.File;

import lib.framework.AgreementManager;
import app.util.log.Logger;

public class AppInfo {

    public static final String DB_PATH; //数据库存放地址

    static {
        AgreementManager.context.getString(R.string.app_name);
        // Computed once at class load: getDir returns the app-private database directory, creating
        // it if needed, and DB.sqlite is appended with the platform separator.
        DB_PATH = AgreementManager.context.getDir("database", Context.MODE_PRIVATE).getPath() + File.separator + "DB.sqlite";
    }

    /**
     * app 名称
     */
    public static String getAppName() {
        return AgreementManager.context.getString(R.string.app_name);
    }

    /**
     * 图片等保存到公共目录时用的文件夹名（应用名）
     */
    public static String getAppDirectory() {
        return getAppName();
    }

    /**
     * app 版本号
     */
    public static int getVersionCode() {
        int versionCode = -1;
        try {
            versionCode = AgreementManager.context.getPackageManager().getPackageInfo(AgreementManager.context.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            Logger.error(AppInfo.class, "", e);
        }
        return versionCode;
    }

    /**
     * app 版本名称
     */
    public static String getVersionName() {
        String versionName = "";
        try {
            versionName = AgreementManager.context.getPackageManager().getPackageInfo(AgreementManager.context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            Logger.error(AppInfo.class, "", e);
        }
        return versionName;
    }

}
