/*
 * Reconfigures HomeActivity's shared navigationBar and viewPager whenever a bottom tab is
 * selected, so the bar's title, right-hand button, click handler and left control suit the page
 * being switched to. Every handled case overwrites the right listener and the right image or text,
 * so the bar shows whatever the last selected tab set. The store tabs show the store name with a
 * scan button and the cart tab an edit toggle. The my tab shows a settings link and hands the
 * sub-page index to myFragment through its arguments.
 */
package app.home.listener;

import app.utils.AppUtils;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import app.auth.login.LoginManager;

import lib.ui.common.view.ClickUtils;

import cart.manager.CartEditManager;
import cart.manager.CartManager;

import cn.pelrino.leyogo.R;
import cn.pelrino.leyogo.auth.login.activity.SettingActivity;
import cn.pelrino.leyogo.home.HomeActivity;
import cn.pelrino.leyogo.home.HomeManager;

import com.welvilio.agent.android.engine.external.MethodInfo;
import com.google.android.material.tabs.TabLayout;

import store.partner.PartnerManager;

/**
 * Sets the navigation bar and pager for tab.getPosition() values 0 to 4; other values change nothing,
 * and onTabUnselected and onTabReselected are empty.
 */
public class HomeTabChangeListener implements TabLayout.OnTabSelectedListener {
    /**
     * Source of the navigationBar, viewPager, cartFragment, myFragment and selectedSubIndex that
     * the cases use.
     */
    public final HomeActivity activity;

    @Override
    public void onTabUnselected(TabLayout.Tab tab) {

    }

    @Override
    public void onTabSelected(TabLayout.Tab tab) {
        // Each case passes its own HomeManager.TAB constant to setCurrentItem, so tab positions
        // and pager indexes must line up.
        switch (tab.getPosition()) {
            case HomeManager.TAB.DEFAULT: {
                // The false argument switches pages without the smooth-scroll animation.
                this.activity.viewPager.setCurrentItem(HomeManager.TAB.DEFAULT, false);
                this.activity.navigationBar.setTitle(LoginManager.getStoreName());
                // The scan icon and its action page are shared by the first three tabs.
                this.activity.navigationBar.setRightImageView(R.drawable.img_home_scan);
                // A new listener replaces whichever one the previous tab installed; the other
                // cases do the same.
                this.activity.navigationBar.setRightListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        MethodInfo.onClickEventEnter(v, HomeActivity.class);
                        // isFastClick drops rapid repeat taps, and the early return still calls
                        // onClickEventEnd so enter and end calls stay paired.
                        if (ClickUtils.isFastClick()) {
                            MethodInfo.onClickEventEnd();
                            return;
                        }
                        AppUtils.openActionPage(v.getContext());
                        MethodInfo.onClickEventEnd();
                    }
                });
                // Case 3 may have left the layout INVISIBLE, so every other case sets it again.
                this.activity.navigationBar.getRightLayout().setVisibility(View.VISIBLE);
                // Beyond the isNotEmpty check, the switch needs a current partner with more than one
                // entry in partnerList; otherwise this case leaves it as it was.
                if (PartnerManager.getCurrentPartner() != null && AppUtils.isNotEmpty(PartnerManager.getCurrentPartner().partnerList) && PartnerManager.getCurrentPartner().partnerList.size() > 1) {
                    // This is the only call in the listener that reveals the left control.
                    this.activity.navigationBar.showLeft();
                    return;
                }
                return;
            }
            // Same bar setup as the default tab, except that the left control is always hidden.
            case HomeManager.TAB.RECOMMEND: {
                this.activity.navigationBar.setTitle(LoginManager.getStoreName());
                this.activity.viewPager.setCurrentItem(HomeManager.TAB.RECOMMEND, false);
                this.activity.navigationBar.setRightImageView(R.drawable.img_home_scan);
                this.activity.navigationBar.setRightListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        MethodInfo.onClickEventEnter(v, HomeActivity.class);
                        if (ClickUtils.isFastClick()) {
                            MethodInfo.onClickEventEnd();
                            return;
                        }
                        AppUtils.openActionPage(v.getContext());
                        MethodInfo.onClickEventEnd();
                    }
                });
                this.activity.navigationBar.getRightLayout().setVisibility(View.VISIBLE);
                // hideLeft here and in the following cases clears a left control the default tab
                // may have shown.
                this.activity.navigationBar.hideLeft();
                return;
            }
            case HomeManager.TAB.ALL: {
                this.activity.navigationBar.setTitle(LoginManager.getStoreName());
                this.activity.navigationBar.setRightImageView(R.drawable.img_home_scan);
                this.activity.navigationBar.setRightListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        MethodInfo.onClickEventEnter(v, HomeActivity.class);
                        if (ClickUtils.isFastClick()) {
                            MethodInfo.onClickEventEnd();
                            return;
                        }
                        AppUtils.openActionPage(v.getContext());
                        MethodInfo.onClickEventEnd();
                    }
                });
                this.activity.navigationBar.getRightLayout().setVisibility(View.VISIBLE);
                this.activity.navigationBar.hideLeft();
                this.activity.viewPager.setCurrentItem(HomeManager.TAB.ALL, false);
                return;
            }
            case HomeManager.TAB.CART: {
                // The cart title comes from a string resource instead of the store name.
                this.activity.navigationBar.setTitle(this.activity.getString(R.string.text_shopping_cart));
                // editMode is read only when the tab is selected: 完成 while editing, 编辑 otherwise.
                this.activity.navigationBar.setRightText(CartEditManager.editMode ? "完成" : "编辑");
                // An empty cart hides the button with INVISIBLE, which keeps its space.
                this.activity.navigationBar.getRightLayout().setVisibility(CartManager.isCartEmpty() ? View.INVISIBLE : View.VISIBLE);
                // No fast-click filter here; with cartFragment null a tap only records the click
                // events.
                this.activity.navigationBar.setRightListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        MethodInfo.onClickEventEnter(v, HomeActivity.class);
                        if (HomeTabChangeListener.this.activity.cartFragment != null) {
                            HomeTabChangeListener.this.activity.navigationBar.getRightTextView();
                            // The right button drives the cart fragment through handleBackPressed.
                            HomeTabChangeListener.this.activity.cartFragment.handleBackPressed();
                        }
                        MethodInfo.onClickEventEnd();
                    }
                });
                this.activity.navigationBar.hideLeft();
                this.activity.viewPager.setCurrentItem(HomeManager.TAB.CART, false);
                return;
            }
            case HomeManager.TAB.MY: {
                // Fixed title and right text; this tab shows no store name.
                this.activity.navigationBar.setTitle("我的");
                this.activity.navigationBar.setRightText("设置");
                this.activity.navigationBar.setRightListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        MethodInfo.onClickEventEnter(v, HomeActivity.class);
                        if (ClickUtils.isFastClick()) {
                            MethodInfo.onClickEventEnd();
                            return;
                        }
                        // The settings screen is started from the tapped view's context rather
                        // than from the activity field.
                        Context ctx = v.getContext();
                        Intent intent = new Intent(ctx, SettingActivity.class);
                        ctx.startActivity(intent);
                        MethodInfo.onClickEventEnd();
                    }
                });
                this.activity.navigationBar.getRightLayout().setVisibility(View.VISIBLE);
                this.activity.navigationBar.hideLeft();
                Bundle bundle = new Bundle();
                // selectedSubIndex is read at this moment and handed to myFragment.setArguments under
                // in_sub_index.
                bundle.putInt("in_sub_index", this.activity.selectedSubIndex);
                // setArguments replaces the whole bundle on each selection, so no earlier argument
                // keys carry over.
                this.activity.myFragment.setArguments(bundle);
                this.activity.viewPager.setCurrentItem(HomeManager.TAB.MY, false);
                return;
            }
            default:
                return;
        }
    }

    @Override
    public void onTabReselected(TabLayout.Tab tab) {

    }

    public HomeTabChangeListener(HomeActivity homeActivity) {
        this.activity = homeActivity;
    }
}
