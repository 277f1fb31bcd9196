/*
 * Shows search text rows in an autocomplete dropdown, either as plain dark-text suggestions or as
 * grey history entries with a tap target that deletes the entry. getView inflates and caches each
 * row's views through a ViewHolder stored in the view tag, then styles the row from the public
 * searchType field. That field is read on every getView call, so it must be set before rows are
 * drawn. Deleting a history row removes it from the adapter first and then from the persistent
 * history store.
 */
package app.search.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.search.history.SearchHistoryStore;

import app.search.model.SearchHistoryItem;

import androidx.core.content.ContextCompat;

import lib.framework.AgreementManager;

import cn.pelrino.leyogo.R;

import com.welvilio.agent.android.engine.external.MethodInfo;

public class SearchAutoCompleteAdapter extends ArrayAdapter<SearchHistoryItem> {

    /**
     * Selects the row style; only 6 and 7 are handled, and any other value skips both branches, so
     * the row text is not set.
     */
    public int searchType;

    public SearchAutoCompleteAdapter(Context context) {
        super(context, R.layout.search_item_auto_complete_content);
    }

    public class ViewHolder {
        public TextView contentText;
        public ImageView searchIcon;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // Inflates only when no recycled view is offered; the holder is attached as the tag so
        // later calls skip the findViewById lookups.
        if (null == convertView) {
            holder = new ViewHolder();
            convertView = LayoutInflater
                    .from(getContext())
                    .inflate(R.layout.search_item_auto_complete_content,
                            null);
            LinearLayout itemRoot = (LinearLayout) convertView
                    .findViewById(R.id.search_auto_complete_ll_item_root);
            holder.contentText = (TextView) convertView
                    .findViewById(R.id.search_auto_complete_tv_content);
            holder.searchIcon = (ImageView) convertView
                    .findViewById(R.id.search_auto_complete_iv_search_right);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        SearchHistoryItem item = getItem(position);

        // 6: plain suggestion row, 7: history row with a delete button
        if (searchType == 6) {
            holder.searchIcon.setVisibility(View.GONE);
            holder.contentText.setText(item.content);
            holder.contentText.setTextColor(ContextCompat.getColor(AgreementManager.context, R.color._222222));
        } else if (searchType == 7) {
            holder.contentText.setText(item.content);
            holder.contentText.setTextColor(ContextCompat.getColor(AgreementManager.context, R.color._666666));
            holder.searchIcon.setVisibility(View.VISIBLE);
            // The item is stored on the icon so the click handler reads the row's current item
            // rather than one captured when the listener was set; a recycled row gets a new tag on
            // each bind.
            holder.searchIcon.setTag(item);
            holder.searchIcon.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    MethodInfo.onClickEventEnter(v, SearchAutoCompleteAdapter.class);
                    SearchHistoryItem tag = (SearchHistoryItem) v.getTag();
                    // Removing from the adapter updates the dropdown at once; the store delete
                    // then drops the persisted entry by its content text.
                    remove(tag);
                    new SearchHistoryStore().delete(tag.content);
                    MethodInfo.onClickEventEnd();
                }
            });
        }
        return convertView;
    }
}
