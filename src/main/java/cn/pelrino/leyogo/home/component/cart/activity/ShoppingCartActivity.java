/*
 * Shows the shopping cart as a full screen. It makes the status bar area show a themed gradient,
 * inflates a layout holding a navigation bar and the cart fragment, and wires the bar's right
 * button to a close listener. Edit mode in CartEditManager is switched off in onCreate and again
 * in onDestroy, so the cart opens and closes in normal mode.
 */
package cn.pelrino.leyogo.home.component.cart.activity;

import android.os.Build;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;

import app.base.BaseActivity;
import cart.click.CartCloseClickListener;
import cart.manager.CartEditManager;

import cn.pelrino.leyogo.R;
import cn.pelrino.leyogo.base.common.YSBNavigationBar;
import cn.pelrino.leyogo.home.fragment.CartFragment;

import com.welvilio.agent.android.engine.external.ActivityInfo;

public class ShoppingCartActivity extends BaseActivity {

    public YSBNavigationBar navigationBar;
    public CartFragment cartFragment;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The trace start and end calls bracket the whole of onCreate, so the end call must stay
        // last.
        ActivityInfo.startTraceActivity(ShoppingCartActivity.class.getName());
        super.onCreate(savedInstanceState);

        CartEditManager.setEditMode(false);

        Window window = getWindow();
        // Below Lollipop the status bar is made translucent and the navigation bar later paints
        // the gradient; from Lollipop on, the window background carries the gradient and the
        // status bar gets its own color.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        } else {
            // 设置背景，填充状态栏
            window.setBackgroundDrawable(getResources().getDrawable(R.drawable.bg_gradient_theme));
            // Draw the system bar background instead of a translucent status bar
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            // Set to transparent
            window.setStatusBarColor(getResources().getColor(R.color._00ffffff));
        }

        setContentView(R.layout.shopping_cart_activity_cart);

        navigationBar = (YSBNavigationBar) findViewById(R.id.shopping_cart_nav_bar);
        // This matches the pre-Lollipop branch above: the bar paints the gradient and fits system
        // windows, which pushes its content below the translucent status bar.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            navigationBar.setBackground(getResources().getDrawable(R.drawable.bg_gradient_theme));
            navigationBar.setFitsSystemWindows(true);
        }
        navigationBar.setRightText("");
        cartFragment = (CartFragment) getSupportFragmentManager().findFragmentById(R.id.shopping_cart_fragment_cart);
        navigationBar.setRightListener(new CartCloseClickListener(this));
        // The fragment is found by id in the inflated layout, so this code must come after
        // setContentView.
        cartFragment.setUserVisibleHint(true);

        ActivityInfo.endTraceActivity(ShoppingCartActivity.class.getName());
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        CartEditManager.setEditMode(false);
    }

    public YSBNavigationBar getNavigationBar() {
        return navigationBar;
    }
}
