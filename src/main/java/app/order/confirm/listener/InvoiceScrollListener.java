/*
 * Hides the keyboard on the invoice page when the scroll position moves up quickly.
 */
package app.order.confirm.listener;

import androidx.core.widget.NestedScrollView;

import cn.pelrino.leyogo.home.component.confirmorder.activity.InvoiceActivity;

public class InvoiceScrollListener implements NestedScrollView.OnScrollChangeListener {

    public final InvoiceActivity activity;

    public InvoiceScrollListener(InvoiceActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onScrollChange(NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
        // Only a rise of 200 pixels or more in one callback counts: old 500 and new 250 give 250
        // and hide the keyboard, while scrolling down gives a negative difference.
        if (oldScrollY - scrollY >= 200) {
            InvoiceActivity.hideKeyboard(activity);
        }
    }
}
