/*
 * Helpers that hold no state except two static timestamps: isFastClick and isRepeatedWithin each
 * debounce against their own last accepted time, shared by every caller in the process. The rest
 * convert dp to pixels, check and format numbers with BigDecimal half-up rounding to two places,
 * parse and print JSON with org.json, and build GradientDrawable backgrounds.
 */
package lib.ui.common.view;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

import java.math.BigDecimal;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * 常用小工具：防重复点击、dp 换算、金额格式、空串判断、圆角背景。
 */
public class ClickUtils {

    /**
     * 两次点击的最小间隔（毫秒）
     */
    public static final long FAST_CLICK_INTERVAL = 500;

    public static long lastClickTime;
    public static long lastRepeatTime;

    /**
     * 距上次点击不足 500 毫秒时返回 true，这次点击应当忽略。
     */
    public static boolean isFastClick() {
        long now = System.currentTimeMillis();
        // Rejected clicks do not move lastClickTime, so the window counts from the last accepted
        // click: accepted at 1000, 1400 ignored, 1500 accepted because 500 is not under 500. The
        // first call passes because the stamp starts at 0.
        if (now - lastClickTime < FAST_CLICK_INTERVAL) {
            return true;
        }
        lastClickTime = now;
        return false;
    }

    /**
     * 距上次放行不足 interval 毫秒时返回 true；否则记下这次并返回 false。
     */
    public static boolean isRepeatedWithin(long interval) {
        long now = System.currentTimeMillis();
        // Uses a stamp separate from lastClickTime; an interval of 0 or less reports a repeat only
        // if the clock moves backwards.
        if (now - lastRepeatTime < interval) {
            return true;
        }
        lastRepeatTime = now;
        return false;
    }

    public static int dpToPx(Context context, float dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static boolean isEmpty(String text) {
        return TextUtils.isEmpty(text);
    }

    public static boolean isNotEmpty(String text) {
        return !TextUtils.isEmpty(text);
    }

    /**
     * 是否为数字，例如 "140"、"-3.50"
     */
    public static boolean isNumeric(String text) {
        // The regex must match the whole text, so "1.", ".5", "+1" and "1e3" are all false, and so
        // is null.
        return text != null && text.matches("-?\\d+(\\.\\d+)?");
    }

    /**
     * 保留两位小数，四舍五入，例如 140 得 "140.00"
     */
    public static String formatPrice(double price) {
        // String.valueOf gives the shortest decimal text of the double, so 2.675 rounds to 2.68
        // instead of the 2.67 its exact binary value would give; NaN or infinity makes the
        // BigDecimal constructor throw NumberFormatException.
        return new BigDecimal(String.valueOf(price)).setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString();
    }

    /**
     * 服务端给的金额文字，保留两位小数；不是数字时原样返回。
     */
    public static String formatPrice(String price) {
        try {
            // Surrounding spaces are ignored, e.g. " 12.345 " gives "12.35"; text that is not a
            // number, and null through the NullPointerException from trim, land in the catch and
            // come back unchanged.
            return new BigDecimal(price.trim()).setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString();
        } catch (RuntimeException e) {
            return price;
        }
    }

    /**
     * 取不超过 number 的、step 的整数倍，例如 number 7、step 3 得 6。
     */
    public static int alignToStep(int number, int step) {
        // Works through the remainder, so a step of 0 throws ArithmeticException; number 10 with
        // step 5 gives 10 itself.
        return number - number % step;
    }

    public static String bytesToString(byte[] data) {
        // Always decodes as UTF-8, whatever the platform default; malformed bytes become
        // replacement characters.
        return new String(data, StandardCharsets.UTF_8);
    }

    /**
     * JSON 文字转成 Map，数字按 JSONObject 的类型（如 Integer）保存；不是 JSON 时返回 null。
     */
    public static Map<String, Object> parseToMap(String json) {
        if (json == null) {
            return null;
        }
        try {
            JSONObject object = new JSONObject(json);
            Map<String, Object> map = new HashMap<>();
            Iterator<String> keys = object.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                // Only the top level is copied: nested objects and arrays stay JSONObject and
                // JSONArray values, and a JSON null stays JSONObject.NULL.
                map.put(key, object.get(key));
            }
            return map;
        } catch (JSONException e) {
            return null;
        }
    }

    public static JSONObject fromMap(Map map) {
        return new JSONObject(map);
    }

    /**
     * 缩进四格的 JSON 文字，便于日志阅读。
     */
    public static String format(JSONObject object) {
        try {
            // toString with an indent declares JSONException, so the compact form is the fallback.
            return object.toString(4);
        } catch (JSONException e) {
            return object.toString();
        }
    }

    /**
     * 纯色圆角背景
     */
    public static GradientDrawable createRoundedDrawable(int color, int radius) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setColor(color);
        drawable.setCornerRadius(radius);
        return drawable;
    }

    /**
     * 圆角背景，带 1dp 描边
     */
    public static GradientDrawable createRoundBackground(int solidColor, int strokeColor, int radius) {
        GradientDrawable drawable = createRoundedDrawable(solidColor, radius);
        // The width comes from the Resources.getSystem density rather than a Context, rounded to
        // nearest: density 2.75 gives 3.25, cast to 3 pixels.
        drawable.setStroke((int) (Resources.getSystem().getDisplayMetrics().density + 0.5f), strokeColor);
        return drawable;
    }
}
