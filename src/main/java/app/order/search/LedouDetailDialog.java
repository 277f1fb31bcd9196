package app.order.search;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import app.order.list.model.LeBeanInfo;

import cn.pelrino.leyogo.R;
import cn.pelrino.leyogo.base.common.NoScrollListView;

import app.base.ui.MessageDialog;
import common.text.StringUtils;
import lib.ui.common.view.ClickUtils;

/**
 * A MessageDialog that lists LeBean amounts per store and provider. The constructor sets the
 * title, adds a NoScrollListView backed by an ArrayAdapter of LeBeanProvider to the message
 * container, and adds one button that dismisses the dialog. It also caps the dialog height at
 * 340dp or the screen height, whichever is smaller. Callers fill the public adapter to populate
 * the rows.
 */
public class LedouDetailDialog extends MessageDialog {
    public LedouDetailAdapter adapter;

    public class LedouDetailAdapter extends ArrayAdapter<LeBeanInfo.LeBeanProvider> {
        public class LedouDetailViewHolder {
            public TextView ledouView;
            public TextView storeNameView;

            public LedouDetailViewHolder(View view) {
                this.ledouView = (TextView) view.findViewById(R.id.tv_store_ledou_detail);
                this.storeNameView = (TextView) view.findViewById(R.id.tv_store_ledou_store_name);
            }
        }

        public LedouDetailAdapter(Context context) {
            super(context, R.layout.ledou_detail_list_item);
        }

        @Override
        public View getView(int pos, View view, ViewGroup viewGroup) {
            // A row is inflated only when no recycled view is passed in. Its holder is stored as
            // the tag, so later calls reuse the views it looked up. With a null parent, the row
            // root's layout params are not taken from the list.
            if (view == null) {
                view = LayoutInflater.from(getContext()).inflate(R.layout.ledou_detail_list_item, null);
                view.setTag(new LedouDetailViewHolder(view));
            }
            LedouDetailViewHolder viewHolder = (LedouDetailViewHolder) view.getTag();
            viewHolder.storeNameView.setText(((LeBeanInfo.LeBeanProvider) getItem(pos)).storeTitle);
            // The text is built as (provider) : amount. For providerName A and leBean 12 it reads
            // (A) : 12.
            viewHolder.ledouView.setText(StringUtils.newBuilder("(").append(((LeBeanInfo.LeBeanProvider) getItem(pos)).providerName).append(") : ").append(((LeBeanInfo.LeBeanProvider) getItem(pos)).leBean).toString());
            // Visibility is set on every bind, so a recycled row always shows the amount.
            viewHolder.ledouView.setVisibility(View.VISIBLE);
            return view;
        }
    }

    public LedouDetailDialog(Context context) {
        super(context);
        this.tvTitle.setText("乐豆明细");
        setTitleVisible(true);
        ListView noScrollListView = new NoScrollListView(getContext());
        this.adapter = new LedouDetailAdapter(getContext());
        noScrollListView.setAdapter(this.adapter);
        // A null divider and zero divider height place rows directly under one another in the
        // message container.
        noScrollListView.setDivider(null);
        noScrollListView.setDividerHeight(0);
        this.messageContainer.addView(noScrollListView);
        this.dividerVisibleAboveButtons = true;
        // The button divider is shown only if the button or custom container is visible now. This
        // check runs before addButton below, so it reflects their state before this dialog's
        // button exists.
        this.buttonDivider.setVisibility((this.buttonContainer.getVisibility() == View.VISIBLE || this.customContainer.getVisibility() == View.VISIBLE) ? View.VISIBLE : View.GONE);
        addButton("知道了", 2, v -> dismiss());
        // Example: if dpToPx gives 680 px and the screen is 600 px tall, maxHeight becomes 600. On
        // a taller screen the 680 px stays.
        int maxHeight = ClickUtils.dpToPx(getContext(), 340);
        int screenHeight = this.screenHeight;
        if (maxHeight > screenHeight) {
            maxHeight = screenHeight;
        }
        this.maxHeight = maxHeight;
    }
}
