/*
 * Builds a cart icon with a count badge from an inflated layout, with the icon image and the
 * hidden-badge behaviour read from XML attributes. Callers update the count through setBadgeCount,
 * which formats it through RedDotView and then shows the badge only when the stored count is above
 * zero. The goneWhenEmpty flag decides whether a hidden badge still takes up layout space.
 */
package cn.pelrino.leyogo.home.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import app.resources.StyleableAttrs;

import cn.pelrino.leyogo.R;

/**
 * 小购物车图标
 */
public class SmallCart extends RelativeLayout {

    public Context context;
    public RelativeLayout root;
    public ImageView cartImage;
    public RedDotView badge;
    public boolean goneWhenEmpty = false;

    // Created from code: no layout is inflated
    public SmallCart(Context context) {
        super(context, null);
    }

    public SmallCart(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;

        // Inflating into this view with attach enabled returns this same layout, so root and this
        // are one object.
        root = (RelativeLayout) LayoutInflater.from(context).inflate(R.layout.home_first_small_cart, this);
        cartImage = (ImageView) root.findViewById(R.id.home_first_iv_smallCart);
        badge = (RedDotView) root.findViewById(R.id.home_first_tv_cartCountText);

        // The layout preview has no real count, so it shows 1000, which renders as "999+".
        if (isInEditMode()) {
            setBadgeCount(1000, true);
        } else {
            setBadgeVisible(badge.getNum() > 0);
        }

        setCustomAttributes(attrs);
    }

    /**
     * Reads attribute index 0 as the icon resource and index 1 as the gone-when-empty flag; the -1
     * default and the positive check leave the layout's own image when no icon is given.
     */
    private void setCustomAttributes(AttributeSet attrs) {
        TypedArray typedArray = getContext().obtainStyledAttributes(attrs, StyleableAttrs.SmallCart);
        int cartImageId = typedArray.getResourceId(0, -1);
        if (cartImageId > 0)
            cartImage.setImageResource(cartImageId);

        goneWhenEmpty = typedArray.getBoolean(1, false);

        // The TypedArray is shared and must be recycled once read.
        typedArray.recycle();
    }

    /**
     * Visibility follows the stored number, not the capped text, so any count above zero shows the
     * badge.
     */
    public void setBadgeCount(int i, boolean showWidth) {
        badge.setNumber(i, showWidth);
        setBadgeVisible(badge.getNum() > 0);
    }

    public final void setBadgeVisible(boolean visible) {
        // GONE frees the badge's space in the layout, while INVISIBLE keeps it, so the icon does
        // not shift when the count drops to zero.
        badge.setVisibility(visible ? View.VISIBLE : (goneWhenEmpty ? View.GONE : View.INVISIBLE));
    }

    public void setCartImage(int imgRes) {
        try {
            cartImage.setImageResource(imgRes);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
