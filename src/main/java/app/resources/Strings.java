package app.resources;

import cn.pelrino.leyogo.R;

/**
 * Stands for R.string: each field is the R field of the same name.
 */
public final class Strings {
    public static final int symbol_of_RMB = R.string.symbol_of_RMB;
}
