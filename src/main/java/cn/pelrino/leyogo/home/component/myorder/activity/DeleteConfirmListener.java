/*
 * Handles the confirm button of the delete popup for one favourite row. It keeps the activity, row
 * position, swipe item and popup given at construction. On click it shows a loading view and sends
 * a request with the wholesale id of the drug at that position; a DeleteCallback built on this
 * listener receives the result and reads these fields.
 */
package cn.pelrino.leyogo.home.component.myorder.activity;

import android.view.View;

import app.popup.SimplePopup;
import app.order.list.api.OrderApi;
import app.drug.catalog.WholesaleListResult;
import app.shop.swipe.ListItem;

import com.welvilio.agent.android.engine.external.Instrumented;
import com.welvilio.agent.android.engine.external.MethodInfo;

@Instrumented
public class DeleteConfirmListener implements View.OnClickListener {

    public final MyFavoriteActivity activity;
    public final int position;
    public final ListItem item;
    public final SimplePopup popup;

    public DeleteConfirmListener(MyFavoriteActivity activity, int position, ListItem item, SimplePopup popup) {
        this.activity = activity;
        this.position = position;
        this.item = item;
        this.popup = popup;
    }

    @Override
    public void onClick(View v) {
        MethodInfo.onClickEventEnter(v, MyFavoriteActivity.class);
        activity.showLoadingWithBackground();
        // The position captured when the popup was built selects the adapter item. That item is
        // cast to WholesaleDrugLite, and its wholesaleId is turned into a string for the request.
        OrderApi.getWholesaleExtra(((WholesaleListResult.WholesaleDrugLite) activity.adapter.getItem(position)).wholesaleId+"",new DeleteCallback(this));
        MethodInfo.onClickEventEnd();
    }
}
