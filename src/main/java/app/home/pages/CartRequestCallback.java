/*
 * Chains cart deletion after an earlier cart operation reports success. onResult deletes the
 * selected items, then reloads the cart. Only when that reload succeeds does it dismiss the
 * loading dialog and refresh the fragment's list, bottom bar, price bar, select-all state and
 * store header, and call showNoData on the given activity. The anyChanged flag is ignored at every
 * level.
 */
package app.home.pages;

import app.base.BaseActivity;

import cart.manager.CartEditManager;
import cart.manager.CartManager;

import app.base.ui.UniversalDialog;

import cn.pelrino.leyogo.home.fragment.CartFragment;

public class CartRequestCallback implements CartManager.CartCallback {

    public final CartFragment fragment;
    public final UniversalDialog loadingDialog;
    public final BaseActivity cartListener;

    public CartRequestCallback(CartFragment fragment, UniversalDialog loadingDialog, BaseActivity cartListener) {
        this.fragment = fragment;
        this.loadingDialog = loadingDialog;
        this.cartListener = cartListener;
    }

    @Override
    public void onResult(boolean anyChanged) {
        // A failed delete shows a dialog, and the reload never starts.
        CartManager.deleteSelected(fragment.getActivity(), new CartManager.CartCallback() {
            @Override
            public void onResult(boolean anyChanged) {
                CartManager.loadCart(new CartManager.CartCallback() {
                    @Override
                    public void onResult(boolean anyChanged) {
                        // Dismissed only on this path; on either failure the loading dialog stays
                        // open.
                        loadingDialog.dismiss();
                        CartFragment.delegateUpdateBottomBar(fragment);
                        // The list is replaced with CartEditManager's items after reload, before
                        // the price and selection views are recomputed from them.
                        fragment.adapter.setNewData(CartEditManager.getCartItems());
                        fragment.refreshPriceBar();
                        fragment.updateSelectAllState();
                        fragment.updateStoreHeader();
                        cartListener.showNoData();
                    }

                    @Override
                    public void onError(String message) {
                        CartFragment.forwardMessageAlert(fragment, message);
                    }
                });
            }

            @Override
            public void onError(String message) {
                CartFragment.forwardMessageDialog(fragment, message);
            }
        });
    }

    /**
     * Failure of the earlier operation is ignored: no delete runs and no message is shown.
     */
    @Override
    public void onError(String message) {

    }

}
