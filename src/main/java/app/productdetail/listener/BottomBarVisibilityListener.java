/*
 * Ties the add-to-cart button's visibility to the soft keyboard: hidden while the keyboard is up,
 * shown again once it hides.
 */
package app.productdetail.listener;

import android.view.View;

import cn.pelrino.leyogo.home.component.productdetail.activity.ProductDetailActivity;

import ui.keyboard.KeyboardListener;
import ui.keyboard.KeyboardState;

public class BottomBarVisibilityListener implements KeyboardListener {
    public final ProductDetailActivity activity;

    public BottomBarVisibilityListener(ProductDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onKeyboardChanged(KeyboardState state) {
        if (state == KeyboardState.HIDE) {
            // Showing is posted 100 ms later, while any state other than HIDE removes the button
            // at once.
            activity.joinInCartTv.postDelayed(new Runnable() {
                @Override
                public void run() {
                    activity.joinInCartTv.setVisibility(View.VISIBLE);
                }
            }, 100L);
        } else {
            activity.joinInCartTv.setVisibility(View.GONE);
        }
    }
}
