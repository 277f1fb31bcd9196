/*
 * Click handler for closing the cart screen: it passes the tap to the activity's cart fragment
 * back handling, and does nothing else when that fragment is null.
 */
package cart.click;

import android.view.View;

import cn.pelrino.leyogo.home.component.cart.activity.ShoppingCartActivity;
import cn.pelrino.leyogo.home.fragment.CartFragment;

import com.welvilio.agent.android.engine.external.Instrumented;
import com.welvilio.agent.android.engine.external.MethodInfo;

@Instrumented
public class CartCloseClickListener implements View.OnClickListener {

    public final ShoppingCartActivity activity;

    public CartCloseClickListener(ShoppingCartActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        // The enter call here and the end call at the bottom are paired, so any early return added
        // between them must still reach the end call.
        MethodInfo.onClickEventEnter(view, ShoppingCartActivity.class);
        CartFragment cartFragment = activity.cartFragment;
        if (cartFragment != null){
            activity.navigationBar.getRightTextView();
            cartFragment.handleBackPressed();
        }
        MethodInfo.onClickEventEnd();
    }
}
