/*
 * Gathers the styleable attribute arrays of five custom views and the attribute indexes of one of
 * them. View code can then read XML attributes without naming the generated resource class.
 */
package app.resources;

import cn.pelrino.leyogo.R;

/**
 * Stands for R.styleable: each field is the R field of the same name.
 */
public final class StyleableAttrs {
    /**
     * Each int[] field is an attribute set passed to obtainStyledAttributes. The field holds the
     * same array object, so writing into it would change the generated array too.
     */
    public static final int[] SmallCart = R.styleable.SmallCart;
    public static final int[] PullToRefreshCompatFrameLayout = R.styleable.PullToRefreshCompatFrameLayout;
    public static final int[] YSBNavigationBar = R.styleable.YSBNavigationBar;
    public static final int[] MaxHeightLinearLayout = R.styleable.MaxHeightLinearLayout;
    public static final int[] LKImageView = R.styleable.LKImageView;
    /**
     * Indexes into the TypedArray obtained with the LKImageView array; only that view has index
     * constants here.
     */
    public static final int LKImageView_measure_type = R.styleable.LKImageView_measure_type;
    public static final int LKImageView_border_thickness = R.styleable.LKImageView_border_thickness;
    public static final int LKImageView_border_color = R.styleable.LKImageView_border_color;
    public static final int LKImageView_shape = R.styleable.LKImageView_shape;
    public static final int LKImageView_corners = R.styleable.LKImageView_corners;
    public static final int LKImageView_corner_left_top = R.styleable.LKImageView_corner_left_top;
    public static final int LKImageView_corner_left_bottom = R.styleable.LKImageView_corner_left_bottom;
    public static final int LKImageView_corner_right_top = R.styleable.LKImageView_corner_right_top;
    public static final int LKImageView_corner_right_bottom = R.styleable.LKImageView_corner_right_bottom;
    public static final int LKImageView_polygon_side_number = R.styleable.LKImageView_polygon_side_number;
    public static final int LKImageView_star_corner_number = R.styleable.LKImageView_star_corner_number;
    public static final int LKImageView_star_corner_angle = R.styleable.LKImageView_star_corner_angle;
    public static final int LKImageView_fill_color = R.styleable.LKImageView_fill_color;
}
