package app.resources;

import cn.pelrino.leyogo.R;

/**
 * Stands for R.layout: each field is the R field of the same name.
 */
public final class Layouts {
    public static final int dialog_universal = R.layout.dialog_universal;
}
