/*
 * Handles the cart's delete button. With no edit-selected items it shows a snack message;
 * otherwise it opens the delete dialog only while CartEditManager.editMode is set. Instrumentation
 * calls bracket the handler.
 */
package app.home.pages;

import android.view.View;

import cart.manager.CartEditManager;

import cn.pelrino.leyogo.R;
import cn.pelrino.leyogo.home.fragment.CartFragment;

import com.welvilio.agent.android.engine.external.Instrumented;
import com.welvilio.agent.android.engine.external.MethodInfo;

@Instrumented
public class CartSelectionClickListener implements View.OnClickListener {

    public final CartFragment fragment;

    public CartSelectionClickListener(CartFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        MethodInfo.onClickEventEnter(v, CartFragment.class);
        if (CartEditManager.getEditSelectedItems().size() == 0){
            CartFragment.forwardMessageSnack(fragment, fragment.getString(R.string.shopping_cart_not_select_product));
        } else if (CartEditManager.editMode) {
            CartFragment.delegateShowDeleteDialog(fragment);
        }
        MethodInfo.onClickEventEnd();
    }
}
