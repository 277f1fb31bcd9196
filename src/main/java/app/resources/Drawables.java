package app.resources;

import cn.pelrino.leyogo.R;

/**
 * Stands for R.drawable: each field is the R field of the same name.
 */
public final class Drawables {
    public static final int bg_white_solid_corner = R.drawable.bg_white_solid_corner;
    public static final int bg_lightgray_corner = R.drawable.bg_lightgray_corner;
    public static final int pressed_solid_white_fff1e9_stroke_orange_corner = R.drawable.pressed_solid_white_fff1e9_stroke_orange_corner;
    public static final int pressed_solid_fd5c02_fe5c03_corner = R.drawable.pressed_solid_fd5c02_fe5c03_corner;
}
