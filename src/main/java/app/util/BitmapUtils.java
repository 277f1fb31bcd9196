/*
 * Converts a Drawable to a Bitmap, reusing a BitmapDrawable's own bitmap and otherwise rendering
 * the drawable into a new ARGB_8888 bitmap.
 */
package app.util;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

/**
 * 图片转换
 */
public class BitmapUtils {

    /**
     * 图片放入目标区域的方式：CROP 裁剪铺满，FIT 完整显示
     */
    public enum ScaleType {
        CROP,
        FIT
    }

    /**
     * BitmapDrawable 直接取其 Bitmap，其它 Drawable 按固有尺寸画到新 Bitmap 上（无固有尺寸时为 1x1）。
     */
    public static Bitmap drawableToBitmap(Drawable drawable) {
        // The returned bitmap is the drawable's own, not a copy, so recycling it affects the
        // drawable.
        if (drawable instanceof BitmapDrawable && ((BitmapDrawable) drawable).getBitmap() != null) {
            return ((BitmapDrawable) drawable).getBitmap();
        }
        // Intrinsic size is -1 for drawables such as ColorDrawable; clamping gives 1x1, since
        // createBitmap rejects sizes below 1.
        int width = Math.max(drawable.getIntrinsicWidth(), 1);
        int height = Math.max(drawable.getIntrinsicHeight(), 1);
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
        drawable.draw(canvas);
        return bitmap;
    }
}
