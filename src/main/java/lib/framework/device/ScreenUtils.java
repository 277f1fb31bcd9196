/*
 * Saves the screen's pixel width and height through ConfigManager when adapt runs and reads them
 * back as ints, which are 0 until adapt has stored them. dpToPx converts with the current display
 * density.
 */
package lib.framework.device;

import android.content.Context;
import android.util.DisplayMetrics;

import lib.framework.config.ConfigManager;

/**
 * 屏幕适配：记录屏幕宽高，供按屏幕比例计算尺寸
 */
public class ScreenUtils {

    public static final String KEY_SCREEN_WIDTH = "FLAG_TIT_ANDROID_SCREEN_UTIL_SCREEN_WIDTH";
    public static final String KEY_SCREEN_HEIGHT = "FLAG_TIT_ANDROID_SCREEN_UTIL_SCREEN_HEIGHT";

    public static void adapt(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        ConfigManager.put(KEY_SCREEN_WIDTH, metrics.widthPixels);
        ConfigManager.put(KEY_SCREEN_HEIGHT, metrics.heightPixels);
    }

    public static int getScreenWidth() {
        return ConfigManager.get(KEY_SCREEN_WIDTH, int.class);
    }

    public static int getScreenHeight() {
        return ConfigManager.get(KEY_SCREEN_HEIGHT, int.class);
    }

    public static int dpToPx(Context context, float dp) {
        // Adding 0.5 before the cast rounds to nearest, e.g. 10dp at density 2.75 gives 27.5 +
        // 0.5, cast to 28.
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5F);
    }
}
