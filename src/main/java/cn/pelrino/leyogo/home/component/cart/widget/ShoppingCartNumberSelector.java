/*
 * A number selector for the shopping cart that passes both the code and the XML constructor
 * straight through to NumberSelector, adding no behaviour.
 */
package cn.pelrino.leyogo.home.component.cart.widget;

import android.content.Context;
import android.util.AttributeSet;

import cn.pelrino.leyogo.base.common.NumberSelector;

public class ShoppingCartNumberSelector extends NumberSelector {
    public ShoppingCartNumberSelector(Context context) {
        super(context);
    }

    public ShoppingCartNumberSelector(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
