package app.resources;

import cn.pelrino.leyogo.R;

/**
 * Stands for R.color: each field is the R field of the same name.
 */
public final class Colors {
    public static final int dialog_button_gray = R.color.dialog_button_gray;
    public static final int text_orange = R.color.text_orange;
    public static final int color_line = R.color.color_line;
    public static final int orange = R.color.orange;
    public static final int dialog_button_blue = R.color.dialog_button_blue;
}
