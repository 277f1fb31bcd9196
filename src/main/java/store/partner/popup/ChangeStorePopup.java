/*
 * A popup that lists partner stores to switch to. initView inflates the layout, attaches a
 * StoreAdapter to a vertical RecyclerView, wires the cancel button to dismiss, and sets an
 * ItemSelector as the adapter's listener. Both show overrides dim the window to 0.5 alpha, and the
 * dismiss listener sets it back to 1.0. Rows are bound from HomeEvent.PartnerItem objects, with
 * the selected one in the highlight color.
 */
package store.partner.popup;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.popup.BasePopup;
import ui.list.adapter.SelectAdapter;
import cn.pelrino.leyogo.base.common.recyclerview.viewholder.BaseRecyclerViewHolder;
import store.partner.model.HomeEvent;

import cn.pelrino.leyogo.R;

public class ChangeStorePopup extends BasePopup {

    public RecyclerView storeList;
    public ImageView cancelButton;

    public StoreAdapter adapter;

    @Override
    public void initView(Context context) {

        View view = View.inflate(context, R.layout.home_change_store_popupwindow, null);
        this.setContentView(view);
        storeList = (RecyclerView) view.findViewById(R.id.rv_home_change_store_pw);
        // Vertical and not reversed, so rows run top to bottom in list order.
        storeList.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false));
        cancelButton = (ImageView) view.findViewById(R.id.iv_home_change_store_pw_cancel);

        adapter = new StoreAdapter(context, R.layout.home_change_store_item_adapter);
        storeList.setAdapter(adapter);

        // Dismissing here also triggers the dismiss listener below, which undoes the dimming.
        cancelButton.setOnClickListener(view1 -> dismiss());

        // The cancel button and ChangeStoreDelegate both end here, so the window returns to full
        // alpha whichever way the popup closes.
        this.setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss() {
                setWindowAlpha(1.0f);
            }
        });

        // The popup and context travel with this selector, which lets ChangeStoreDelegate dismiss
        // the popup and open screens from the context.
        adapter.listener = new ItemSelector(this, context);

    }

    public ChangeStorePopup(Context context) {
        super(context);
        this.setAnimationStyle(R.style.popupwindow_animation_style);
    }

    @Override
    public void showAsDropDown(View anchor, int xoff, int yoff, int gravity) {
        super.showAsDropDown(anchor, xoff, yoff, gravity);
        // Dimming runs after the popup is shown; onDismiss resets it to 1.0.
        setWindowAlpha(0.5f);
    }

    @Override
    public void showAtLocation(View parent, int gravity, int x, int y) {
        super.showAtLocation(parent, gravity, x, y);
        setWindowAlpha(0.5f);
    }

    /**
     * Row tap listener of the store list: ItemClickListener reads the popup and the activity from
     * it, and ChangeStoreDelegate dismisses the popup when the switch answers.
     */
    public static class ItemSelector implements SelectAdapter.ItemSelectListener {

        public final ChangeStorePopup popup;
        /**
         * ChangeStoreDelegate casts this to BaseActivity in handle, so it must be one.
         */
        public final Context activity;

        public ItemSelector(ChangeStorePopup popup, Context activity) {
            this.popup = popup;
            this.activity = activity;
        }

    }

    public class StoreAdapter extends SelectAdapter {

        public StoreAdapter(Context context, int layoutId) {
            super(context, layoutId);

        }

        @Override
        public void bindItem(BaseRecyclerViewHolder holder, Object item) {

            // Items must be HomeEvent.PartnerItem objects, such as a HomeEvent's partnerList
            // entries; any other type throws ClassCastException here.
            HomeEvent.PartnerItem page = (HomeEvent.PartnerItem) item;

            TextView view = holder.getView(R.id.tv_home_change_store_item);

            view.setText(page.partnerStoreTitle);

            // Rows with isSelect set get the _f78429 color and all others get _222222, so
            // rebinding a reused view always resets its color.
            if (page.isSelect) {
                view.setTextColor(context.getResources().getColor(R.color._f78429));
            } else {
                view.setTextColor(context.getResources().getColor(R.color._222222));
            }

        }

    }

}
