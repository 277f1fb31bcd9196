/*
 * Hides or restores the cart's bottom controls as the soft keyboard shows or hides. On show, the
 * home tab bar (when hosted in HomeActivity), the postage text and the submit bar are hidden at
 * once. On hide, focus is cleared from any focused EditText and the same views are shown again
 * after 100 ms. States other than SHOW and HIDE change nothing.
 */
package app.home.pages;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;

import ui.keyboard.KeyboardState;
import ui.keyboard.KeyboardListener;

import cn.pelrino.leyogo.home.HomeActivity;
import cn.pelrino.leyogo.home.fragment.CartFragment;

public class CartKeyboardListener implements KeyboardListener {

    public final CartFragment fragment;

    public CartKeyboardListener(CartFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onKeyboardChanged(KeyboardState state) {
        final KeyboardState changeState = state;
        if (state == KeyboardState.HIDE) {
            if (fragment.getContext() instanceof Activity) { //有活动窗口的时候
                View currentFocus = ((Activity) fragment.getContext()).getCurrentFocus();
                // Clearing focus keeps an edit field from holding focus once the keyboard has
                // closed.
                if (currentFocus instanceof EditText) { //有焦点的时候,清除焦点
                    currentFocus.clearFocus();
                }
            }
            // The views are restored 100 ms later via rootLayout; the fragment's views are read
            // when the runnable runs, so they must still be set then.
            fragment.rootLayout.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (changeState == KeyboardState.HIDE) {
                        if (fragment.getActivity() instanceof HomeActivity) {
                            if (((HomeActivity) fragment.getActivity()).getTabLayout() != null) {
                                ((HomeActivity) fragment.getActivity()).getTabLayout().setVisibility(View.VISIBLE);
                            }
                        }
                        fragment.postageText.setVisibility(View.VISIBLE);
                        fragment.submitLayout.setVisibility(View.VISIBLE);
                    }
                }
            }, 100);
        } else if (state == KeyboardState.SHOW) {
            // The tab bar is touched only when the host is HomeActivity and it returns a non-null
            // tab layout.
            if (fragment.getActivity() instanceof HomeActivity) {
                if (((HomeActivity) fragment.getActivity()).getTabLayout() != null) {
                    ((HomeActivity) fragment.getActivity()).getTabLayout().setVisibility(View.GONE);
                }
            }
            fragment.postageText.setVisibility(View.GONE);
            fragment.submitLayout.setVisibility(View.GONE);
        }
    }
}
