/*
 * Inflates the search bar layout into this horizontal container, looks up its child views, and
 * attaches click handlers to the back icon, the edit area, the scan icon and the small cart, each
 * constructed with this bar. Callers then show or hide single icons, set the hint or query text,
 * and supply a SearchFilter that openSearchPage passes along when it opens search. The filter
 * field starts as a new SearchFilter and setSearchParamModel replaces it only with non-null
 * values.
 */
package cn.pelrino.leyogo.home.component.search.widget;

import app.utils.AppUtils;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.base.BaseActivity;
import cart.manager.CartManager;
import app.search.bar.BackClickListener;
import app.search.bar.SearchBarActionClickListener;
import app.search.bar.SearchBarClearListener;
import app.search.bar.SearchBarHelpClickListener;
import app.search.model.SearchFilter;
import app.auth.login.LoginManager;

import cn.pelrino.leyogo.R;
import cn.pelrino.leyogo.home.component.search.activity.LeYoGoSearchResultActivity;
import cn.pelrino.leyogo.home.view.SmallCart;

/**
 * 头部搜索栏布局
 * 显示搜索图标，关键词和购物车
 */
public class LeYoGoSearchBar extends LinearLayout {
    public ImageView backIcon;
    public ImageView scanIcon;
    public ImageView deleteIcon;
    public TextView searchTipsText;
    public ImageView searchIcon;
    public ViewGroup editTextLayout;
    public SmallCart smallCart;
    /**
     * Starts non-null, so openSearchPage has a filter to pass even when no caller ever set one.
     */
    public SearchFilter searchParamModel = new SearchFilter();

    /**
     * Two-argument constructor used when the bar is declared in an XML layout; all child views are
     * bound and wired before it returns.
     */
    public LeYoGoSearchBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public void initViews() {
        // Passing this as root attaches the inflated views as children of the bar, which is why
        // the findViewById calls below find them on the bar itself.
        LayoutInflater.from(getContext()).inflate(R.layout.search_layout_bar, this);

        ViewGroup viewGroup = ((ViewGroup) findViewById(R.id.search_bar_headerLayout));
        backIcon = (ImageView) findViewById(R.id.search_bar_iv_back);
        smallCart = (SmallCart) findViewById(R.id.search_bar_smallcart);
        scanIcon = (ImageView) findViewById(R.id.search_bar_iv_search_scan);
        deleteIcon = (ImageView) findViewById(R.id.search_bar_iv_delete);
        editTextLayout = (ViewGroup) findViewById(R.id.search_bar_rl_ediText);
        searchTipsText = ((TextView) findViewById(R.id.search_bar_tv_search_tips));
        searchIcon = (ImageView) findViewById(R.id.search_bar_iv_search);

        // The delete icon gets no listener here; setDeleteOnClickListener assigns one later.
        backIcon.setOnClickListener(new BackClickListener(this));
        editTextLayout.setOnClickListener(new SearchBarClearListener(this));
        scanIcon.setOnClickListener(new SearchBarActionClickListener(this));
        smallCart.setOnClickListener(new SearchBarHelpClickListener(this));
    }

    public void setDeleteIconVisible(boolean bVisible) {
        deleteIcon.setVisibility(bVisible ? VISIBLE : GONE);
    }

    /**
     * Puts the bar in plain hint mode: only the tip text and the search icon stay visible, while
     * delete, back, cart and scan are removed from layout.
     */
    public void showSearchHint() {
        deleteIcon.setVisibility(GONE);
        backIcon.setVisibility(GONE);
        smallCart.setVisibility(GONE);
        searchTipsText.setVisibility(VISIBLE);
        scanIcon.setVisibility(GONE);
        searchIcon.setVisibility(VISIBLE);
    }

    public void setScanIconVisible(boolean bVisible) {
        scanIcon.setVisibility(bVisible ? VISIBLE : GONE);
    }

    public void updateSmallCart() {
        // Guests skip the refresh, so the cart badge keeps whatever it showed before.
        if(LoginManager.isLoggedIn()){
            CartManager.refreshCartCount(smallCart, false);
        }
    }

    public void setSearchIconVisible(boolean bVisible) {
        searchIcon.setVisibility(bVisible ? VISIBLE : GONE);
    }

    public SmallCart getSmallCart() {
        return smallCart;
    }

    /**
     * Assigning a listener also makes the icon visible, so callers need no separate
     * setDeleteIconVisible(true).
     */
    public void setDeleteOnClickListener(OnClickListener clickListener) {
        deleteIcon.setVisibility(VISIBLE);
        deleteIcon.setOnClickListener(clickListener);
    }

    /**
     * Sets the hint, which the TextView shows only while its text is empty; setSearchText sets the
     * text itself.
     */
    public void setHintText(String hintText) {
        searchTipsText.setHint(hintText);
    }
    public void setSearchParamModel(SearchFilter searchParamModel){
        if (searchParamModel != null) {
            this.searchParamModel = searchParamModel;
        }
    }

    public void setSearchText(String searchText) {
        searchTipsText.setText(searchText);
    }

    /**
     * When the bar lives inside a search result activity, that activity is finished first, so it
     * is removed from the back stack before the search page opens.
     */
    public static void openSearchPage(LeYoGoSearchBar leYoGoSearchBar) {
        if (leYoGoSearchBar.getContext() instanceof LeYoGoSearchResultActivity) {
            ((BaseActivity) leYoGoSearchBar.getContext()).finish();
        }
        // getContext() still returns the activity after finish(), because finishing only schedules
        // teardown.
        AppUtils.openSearch(leYoGoSearchBar.getContext(), leYoGoSearchBar.searchParamModel);
    }
}
