package app.resources;

import cn.pelrino.leyogo.R;

/**
 * Stands for R.style: each field is the R field of the same name.
 */
public final class Styles {
    public static final int universal_dialog = R.style.universal_dialog;
}
