/*
 * Collects the ten view ids that the universal dialog layout uses, each carrying the
 * dialog_universal prefix, into a single holder. Callers write Ids plus the name instead of
 * reaching into the generated resource class of the application package. The values are whatever
 * the build assigns; nothing here computes or checks them.
 */
package app.resources;

import cn.pelrino.leyogo.R;

/**
 * Stands for R.id: each field is the R field of the same name.
 */
public final class Ids {
    public static final int dialog_universal_ll_frame = R.id.dialog_universal_ll_frame;
    public static final int dialog_universal_rl_title_bar = R.id.dialog_universal_rl_title_bar;
    public static final int dialog_universal_tv_title = R.id.dialog_universal_tv_title;
    public static final int dialog_universal_tv_content = R.id.dialog_universal_tv_content;
    public static final int dialog_universal_v_content_button_cut = R.id.dialog_universal_v_content_button_cut;
    public static final int dialog_universal_ll_button = R.id.dialog_universal_ll_button;
    public static final int dialog_universal_ll_button_vertical = R.id.dialog_universal_ll_button_vertical;
    public static final int dialog_universal_ll_content = R.id.dialog_universal_ll_content;
    public static final int dialog_universal_scroller = R.id.dialog_universal_scroller;
    public static final int dialog_universal_scroll_ll_content = R.id.dialog_universal_scroll_ll_content;
}
