/*
 * Watches the search input of the order search bar and restyles it after every change. Empty text
 * gets a light gray color and hides the delete button, and any other text gets a dark color and
 * shows the button. The before-change and on-change callbacks do nothing.
 */
package app.order.search;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.ImageView;

import androidx.core.content.ContextCompat;

import cn.pelrino.leyogo.R;
import cn.pelrino.leyogo.home.component.myorder.widget.OrderSearchNavigationBar;

public class SearchTextWatcher implements TextWatcher {
    public final OrderSearchNavigationBar searchBar;

    public SearchTextWatcher(OrderSearchNavigationBar orderSearchNavigationBar) {
        this.searchBar = orderSearchNavigationBar;
    }

    @Override
    public void afterTextChanged(Editable editable) {
        ImageView deleteButton;
        int visibility;
        // This runs after each edit, including programmatic setText, so clearing the field from
        // code also hides the delete button.
        if (editable.toString().isEmpty()) {
            this.searchBar.searchInput.setTextColor(ContextCompat.getColor(this.searchBar.getContext(), R.color._999999));
            deleteButton = this.searchBar.deleteButton;
            visibility = View.GONE;
        } else {
            this.searchBar.searchInput.setTextColor(ContextCompat.getColor(this.searchBar.getContext(), R.color._222222));
            deleteButton = this.searchBar.deleteButton;
            visibility = View.VISIBLE;
        }
        deleteButton.setVisibility(visibility);
    }

    @Override
    public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
    }
}
