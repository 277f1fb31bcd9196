/*
 * Adds vertical spacing to cart rows: 34dp below the last data item, and 9dp above the first when
 * the fragment's header layout is not visible. Positions are adapter positions minus the adapter's
 * header count, so they index into getData().
 */
package app.home.pages;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import cart.manager.CartManager;

import lib.ui.common.view.ClickUtils;
import lib.framework.AgreementManager;

import cn.pelrino.leyogo.home.fragment.CartFragment;

public class CartItemDecoration extends RecyclerView.ItemDecoration {

    public final CartFragment fragment;
    public int bottomSpace = ClickUtils.dpToPx(AgreementManager.application.getApplicationContext(), 34);
    public int topSpace = ClickUtils.dpToPx(AgreementManager.application.getApplicationContext(), 9);

    public CartItemDecoration(CartFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view) - fragment.adapter.getHeaderLayoutCount();
        // With a single item, position 0 is also the last, so it gets the bottom space and never
        // the top space.
        if (position == fragment.adapter.getData().size() - 1) {
            //最后一个添加空白间距
            outRect.bottom = bottomSpace;
        } else if (position == 0 && fragment.headerLayout.getVisibility() != View.VISIBLE) {

            outRect.top = topSpace;
        }
    }
}
