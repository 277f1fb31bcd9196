/*
 * Builds the main five-tab screen: a ViewPager that does not swipe holds five fragments, and a
 * TabLayout whose selection goes to HomeTabChangeListener drives it. onCreate styles each tab and
 * reads the in_tab and in_sub_index extras to choose the starting tab. It also fetches the cart
 * badge count, a one-time gift tip and the partner profile. A later intent re-runs the extra
 * parsing and announces the sub-page through an EventBus TabSwitchEvent. The activity registers
 * with the event bus at the end of onCreate and unregisters in onDestroy. While registered, type-3
 * messages refresh the store-switch button and the title.
 */
package cn.pelrino.leyogo.home;

import app.utils.AppUtils;

import android.content.Intent;
import android.content.res.ColorStateList;
import android.os.Build;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import app.auth.login.LoginManager;

import app.base.BaseActivity;
import app.base.BaseFragment;
import app.event.EventBusHelper;
import app.event.model.EventMessage;
import app.base.event.model.TabSwitchEvent;
import app.request.ApiClient;
import app.request.RequestParams;

import lib.framework.config.ConfigManager;
import app.request.RequestListener;
import app.request.model.LoadRequest;
import app.base2.state.StateDrawable;

import app.config.ApiUrls;

import app.home.listener.FirstTimeTipHandler;
import app.home.listener.HomeEventForwarder;
import app.home.listener.HomeTabChangeListener;
import app.home.adapter.ClassifyPagerAdapter;
import app.drug.catalog.TipInfo;
import app.home.pages.AllClassifyFragment;
import app.home.pages.HomeFirstFragment;
import app.home.pages.OrderFragment;
import app.home.pages.RecommendFragment;

import store.partner.PartnerManager;
import store.partner.InviteRequestCallback;
import store.partner.api.StoreApi;
import store.partner.model.HomeEvent;
import store.partner.popup.ChangeStorePopup;

import cn.pelrino.leyogo.R;
import cn.pelrino.leyogo.base.common.YSBNavigationBar;
import cn.pelrino.leyogo.home.component.productdetail.activity.ProductDetailActivity;
import cn.pelrino.leyogo.home.fragment.CartFragment;
import cn.pelrino.leyogo.home.view.RedDotView;

import com.welvilio.agent.android.engine.external.ActivityInfo;
import com.welvilio.agent.android.engine.external.MethodInfo;
import com.google.android.material.tabs.TabLayout;
import com.eltetor.baseview.widget.NoScrollViewPager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class HomeActivity extends BaseActivity {

    public TabLayout tabLayout;

    public NoScrollViewPager viewPager;
    public ClassifyPagerAdapter pagerAdapter;

    public HomeFirstFragment homeFragment;
    public RecommendFragment recommendFragment;
    public AllClassifyFragment allFragment;
    public CartFragment cartFragment;
    public OrderFragment myFragment;

    /**
     * Overwritten by readIntentExtras from the in_tab extra on every launch or new intent, then
     * passed to selectTab.
     */
    public int selectedTabIndex = HomeManager.TAB.DEFAULT;
    /**
     * Read only in onNewIntent, where it is copied into the posted TabSwitchEvent.
     */
    public int selectedSubIndex = HomeManager.SUB_TAB.DEFAULT;
    /**
     * Set only when the cart tab's custom view inflates. refreshCartCount does nothing while it is
     * null.
     */
    public RedDotView cartCountView;
    public YSBNavigationBar navigationBar;
    public ConstraintLayout contentLayout;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        ActivityInfo.startTraceActivity(HomeActivity.class.getName());
        super.onCreate(savedInstanceState);
        setContentView(R.layout.home_activity);

        // init
        tabLayout = findViewById(R.id.tl_home);
        contentLayout = findViewById(R.id.cl_home_content);
        viewPager = findViewById(R.id.ff_home_content);
        navigationBar = findViewById(R.id.nav_home);

        // 主页面
        homeFragment = new HomeFirstFragment();
        // 推荐页面
        recommendFragment = new RecommendFragment();
        // 全部分类页面
        allFragment = new AllClassifyFragment();
        // 购物车页面
        cartFragment = new CartFragment();
        // 我的页面
        myFragment = new OrderFragment();

        // List order fixes the page positions 0 to 4 (home, recommend, all, cart, my). The five
        // tabs set up below follow the same order.
        ArrayList<BaseFragment> viewList = new ArrayList<>();
        viewList.add(homeFragment);
        viewList.add(recommendFragment);
        viewList.add(allFragment);
        viewList.add(cartFragment);
        viewList.add(myFragment);

        pagerAdapter = new ClassifyPagerAdapter(getSupportFragmentManager(), viewList);
        viewPager.setAdapter(pagerAdapter);
        // Turns off swiping, so pages change only through tab selection.
        viewPager.setNoScroll(true);
        // With five pages, a limit of 4 keeps every page alive from any position, so switching
        // tabs never recreates a fragment.
        viewPager.setOffscreenPageLimit(4);

        Window window = getWindow();
        // Before Lollipop the status bar is made translucent, and the gradient goes on the content
        // layout. fitsSystemWindows then pads that layout below the bar. From Lollipop on, the
        // window itself carries the gradient and draws the system bar background, with the status
        // bar color set from _00ffffff.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            contentLayout.setBackground(getResources().getDrawable(R.drawable.bg_gradient_theme));
            contentLayout.setFitsSystemWindows(true);
        } else {
            window.setBackgroundDrawable(getResources().getDrawable(R.drawable.bg_gradient_theme));
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(getResources().getColor(R.color._00ffffff));
        }

        // The listener is attached before any tab exists. TabLayout selects the first tab added to
        // an empty layout, so the listener already sees that selection.
        tabLayout.addOnTabSelectedListener(new HomeTabChangeListener(this));

        // Stays hidden until applyPartnerList finds more than one partner.
        navigationBar.hideLeft();

        tabLayout.addTab(tabLayout.newTab());
        tabLayout.addTab(tabLayout.newTab());
        tabLayout.addTab(tabLayout.newTab());
        tabLayout.addTab(tabLayout.newTab());
        tabLayout.addTab(tabLayout.newTab());

        // set style for Tab title
        int[][] states = {
                new int[]{android.R.attr.state_selected},
                new int[]{-android.R.attr.state_selected}
        };
        // ColorStateList takes the first state set that matches. A selected tab shows _f78429; any
        // other tab shows _666666.
        int[] colors = new int[]{
                getResources().getColor(R.color._f78429),
                getResources().getColor(R.color._666666)
        };

        TabLayout.Tab tab1 = tabLayout.getTabAt(0);
        if (tab1 != null) {
            tab1.setCustomView(R.layout.home_tab_button_layout);
            if (tab1.getCustomView() != null) {
                ImageView icon = tab1.getCustomView().findViewById(R.id.iv_home_tab);
                TextView item = tab1.getCustomView().findViewById(R.id.tv_home_tab);

                // The _select image is paired with true and the _normal image with false, matching
                // the two text colors.
                StateDrawable stateDrawable = new StateDrawable(this);
                stateDrawable.setState(true, R.drawable.img_home_tab_default_select);
                stateDrawable.setState(false, R.drawable.img_home_tab_default_normal);

                icon.setImageDrawable(stateDrawable.drawable);
                item.setText("首页");
                item.setTextColor(new ColorStateList(states, colors));
            }
        }

        TabLayout.Tab tab2 = tabLayout.getTabAt(1);
        if (tab2 != null) {
            tab2.setCustomView(R.layout.home_tab_button_layout);
            if (tab2.getCustomView() != null) {
                ImageView icon = tab2.getCustomView().findViewById(R.id.iv_home_tab);
                TextView item = tab2.getCustomView().findViewById(R.id.tv_home_tab);

                StateDrawable stateDrawable = new StateDrawable(this);
                stateDrawable.setState(true, R.drawable.img_home_tab_recommend_select);
                stateDrawable.setState(false, R.drawable.img_home_tab_recommend_normal);

                icon.setImageDrawable(stateDrawable.drawable);
                item.setText("推荐");
                item.setTextColor(new ColorStateList(states, colors));
            }
        }

        TabLayout.Tab tab3 = tabLayout.getTabAt(2);
        if (tab3 != null) {
            tab3.setCustomView(R.layout.home_tab_button_layout);
            if (tab3.getCustomView() != null) {
                ImageView icon = tab3.getCustomView().findViewById(R.id.iv_home_tab);
                TextView item = tab3.getCustomView().findViewById(R.id.tv_home_tab);

                StateDrawable stateDrawable = new StateDrawable(this);
                stateDrawable.setState(true, R.drawable.img_home_tab_all_select);
                stateDrawable.setState(false, R.drawable.img_home_tab_all_normal);

                icon.setImageDrawable(stateDrawable.drawable);
                item.setText("全部");
                item.setTextColor(new ColorStateList(states, colors));
            }
        }

        TabLayout.Tab tab4 = tabLayout.getTabAt(3);
        if (tab4 != null) {
            // Only this tab uses the cart layout, which holds the count badge looked up below.
            tab4.setCustomView(R.layout.home_tab_cart_button_layout);
            if (tab4.getCustomView() != null) {
                ImageView icon = tab4.getCustomView().findViewById(R.id.iv_home_tab);
                TextView item = tab4.getCustomView().findViewById(R.id.tv_home_tab);
                this.cartCountView = tab4.getCustomView().findViewById(R.id.tv_home_tab_cart_count);

                StateDrawable stateDrawable = new StateDrawable(this);
                stateDrawable.setState(true, R.drawable.img_home_tab_cart_select);
                stateDrawable.setState(false, R.drawable.img_home_tab_cart_normal);

                icon.setImageDrawable(stateDrawable.drawable);
                item.setText(R.string.text_shopping_cart);
                item.setTextColor(new ColorStateList(states, colors));
            }
        }

        TabLayout.Tab tab5 = tabLayout.getTabAt(4);
        if (tab5 != null) {
            tab5.setCustomView(R.layout.home_tab_button_layout);
            if (tab5.getCustomView() != null) {
                ImageView icon = tab5.getCustomView().findViewById(R.id.iv_home_tab);
                TextView item = tab5.getCustomView().findViewById(R.id.tv_home_tab);

                StateDrawable stateDrawable = new StateDrawable(this);
                stateDrawable.setState(true, R.drawable.img_home_tab_my_select);
                stateDrawable.setState(false, R.drawable.img_home_tab_my_normal);

                icon.setImageDrawable(stateDrawable.drawable);
                item.setText("我的");
                item.setTextColor(new ColorStateList(states, colors));
            }
        }

        // The launch intent's extras are read before the initial tab selection, so they decide
        // the first tab chosen in this method.
        this.readIntentExtras(this.getIntent());

        // select the current tab
        selectTab(this.selectedTabIndex);

        // Must run after the cart tab above is built, because it returns early without
        // cartCountView.
        refreshCartCount();

        // targetActivity is an inherited field. Only ProductDetailActivity causes a product page
        // to open, using the inherited wholesaleId.
        if (targetActivity != null && targetActivity.equals(ProductDetailActivity.class)) {
            AppUtils.openProductDetail(this, wholesaleId, null);
        }

        // request the Le Dou gift info only while it has not been shown yet
        if (!ConfigManager.get("FLAG_HAS_SHOWED_SEND_LE_DOU", Boolean.class)) {
            // FirstTimeTipHandler receives the TipInfo response. The config flag checked above
            // keeps this request from repeating once the tip has been shown.
            FirstTimeTipHandler handler = new FirstTimeTipHandler(this);
            RequestParams requestParams = new RequestParams();
            ApiClient client = new ApiClient();
            client.request(TipInfo.class, ApiUrls.getBeansInfoUrl, requestParams, handler);
        }

        // load the partner (store) list
        HomeEventForwarder forwarder = new HomeEventForwarder(this);
        // The partner profile is fetched asynchronously. The callback gets this activity together
        // with the forwarder.
        StoreApi.fetchPartnerProfile(new InviteRequestCallback(this, forwarder));

        // Pairs with the unregister call in onDestroy. refreshStoreTitle is the subscriber this
        // registration enables.
        EventBusHelper.register(this);
        ActivityInfo.endTraceActivity(HomeActivity.class.getName());
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

        // Absent extras reset the fields to their defaults, so a new intent without in_tab goes
        // back to tab 0.
        this.readIntentExtras(intent);
        if (targetActivity != null) {
            if (targetActivity.equals(ProductDetailActivity.class)) {
                AppUtils.openProductDetail(this, wholesaleId, null);
            }
        }
        selectTab(selectedTabIndex);

        // notifyChange is set and the event is wrapped with type 1 before posting, so subscribers
        // get the requested sub-page index.
        TabSwitchEvent tabSwitchEvent = new TabSwitchEvent();
        tabSwitchEvent.subIndex = selectedSubIndex;
        tabSwitchEvent.notifyChange = true;

        EventBusHelper.post(EventBusHelper.wrap(1, tabSwitchEvent));
    }

    /**
     * Asks the server for the cart item count and shows the number on the cart tab badge. Only the
     * handle callback acts on the reply.
     */
    public void refreshCartCount() {
        if (cartCountView == null) return;

        RequestListener responseListener = new RequestListener() {

            @Override
            public void onSuccess(String api, Object data, List list, String code, String msg) {
                LoadRequest response = (LoadRequest) data;
            }

            @Override
            public boolean handle(LoadRequest response) {
                try {
                    // Only a response whose code equals the literal "40001" updates the badge.
                    // Other codes are ignored.
                    if (response.code.equals("40001")) {
                        HashMap<String, Object> dataMap = (HashMap<String, Object>) response.data;
                        // toString lets count arrive as a number or as a string. A missing key or
                        // non-numeric text throws, and the catch below swallows it.
                        int cartCount = Integer.valueOf(dataMap.get("count").toString());
                        if (cartCountView != null) {
                            cartCountView.setNumber(cartCount, false);
                            // Worked case: a count of 3 shows "3". A count of 0 or less hides the
                            // badge entirely.
                            cartCountView.setVisibility(cartCount <= 0 ? View.GONE : View.VISIBLE);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return false;
            }

            @Override
            public void onError(String code) {

            }

            @Override
            public void onEvent(String event, String tag, String value) {

            }
        };

        RequestParams requestParams = new RequestParams();
        ApiClient client = new ApiClient();
        client.request(null, ApiUrls.getCartItemsNumUrl, requestParams, responseListener);
    }

    public final void readIntentExtras(Intent intent) {
        try {
            // The defaults are TAB.DEFAULT (0, the first tab) and SUB_TAB.DEFAULT (-1, no sub-page).
            this.selectedTabIndex = intent.getIntExtra("in_tab", HomeManager.TAB.DEFAULT);
            this.selectedSubIndex = intent.getIntExtra("in_sub_index", HomeManager.SUB_TAB.DEFAULT);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sets up the left button of the navigation bar as a store switcher when a partner event
     * carries more than one partner. Null, empty and single-partner events hide the button
     * instead.
     */
    public final void applyPartnerList(final HomeEvent partnerEvent) {
        if (partnerEvent == null || !AppUtils.isNotEmpty(partnerEvent.partnerList) || partnerEvent.partnerList.size() <= 1) {
            navigationBar.hideLeft();
            return;
        }

        // The listener captures partnerEvent. Each click rebuilds the popup from the same event
        // object rather than from newer data.
        View.OnClickListener listener = new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                MethodInfo.onClickEventEnter(view, HomeActivity.class);
                ChangeStorePopup popup = new ChangeStorePopup(HomeActivity.this);
                if (partnerEvent != null) {
                    if (AppUtils.isNotEmpty(partnerEvent.partnerList)) {
                        for (HomeEvent.PartnerItem item : partnerEvent.partnerList) {
                            // Marks exactly the items whose partnerId matches currentPartnerId.
                            // The popup adapter shows that selection.
                            item.isSelect = item.partnerId == partnerEvent.currentPartnerId;
                        }
                    }

                    ChangeStorePopup.StoreAdapter listAdapter = popup.adapter;
                    listAdapter.items = partnerEvent.partnerList;
                    listAdapter.notifyDataSetChanged();
                }
                // Anchored to the navigation bar with Gravity.BOTTOM and no offset.
                popup.showAtLocation(navigationBar, Gravity.BOTTOM, 0, 0);
                MethodInfo.onClickEventEnd();
            }
        };

        navigationBar.setLeftImageView(getResources().getDrawable(R.drawable.img_switch_store_btn));
        navigationBar.setLeftListener(listener);
        // Worked case: with two partners while tab 2 is selected, the icon and listener are set
        // but the button stays hidden. Only the first tab shows it.
        if (tabLayout.getSelectedTabPosition() == 0) {
            navigationBar.showLeft();
        } else {
            navigationBar.hideLeft();
        }
    }

    /**
     * A position with no tab, such as an in_tab of 7, gives a null Tab and is ignored, leaving the
     * current selection unchanged.
     */
    public void selectTab(int position) {
        if (tabLayout != null) {
            TabLayout.Tab tabAt = tabLayout.getTabAt(position);
            if (tabAt != null) {
                tabAt.select();
            }
        }
    }

    @Override
    public void onBackPressed() {
        // Back sends the whole task to the background instead of finishing, so the home screen and
        // its fragments survive.
        moveTaskToBack(true);
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBusHelper.unregister(this);
    }

    @Override
    public void onResume() {
        // The resume trace calls bracket super.onResume().
        ActivityInfo.resumeActivity(HomeActivity.class.getName());
        super.onResume();
        ActivityInfo.endResumeTrace(HomeActivity.class.getName());
    }

    public TabLayout getTabLayout() {
        return this.tabLayout;
    }

    public YSBNavigationBar getNavigationBar() {
        return this.navigationBar;
    }

    /**
     * Runs on the main thread because it changes views. Only messages of type 3 are handled.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void refreshStoreTitle(EventMessage event) {
        if (event.type == 3) {
            // Re-applies the stored current partner, so the switch button reflects the latest
            // partner list.
            applyPartnerList(PartnerManager.getCurrentPartner());

            // The store name becomes the title only on tabs 0 to 2. The cart and my tabs keep
            // their own titles.
            if (tabLayout.getSelectedTabPosition() == 0 ||
                    tabLayout.getSelectedTabPosition() == 1 ||
                    tabLayout.getSelectedTabPosition() == 2) {
                navigationBar.setTitle(LoginManager.getStoreName());
            }
        }
    }

    /**
     * Static entry that forwards a partner event to the given activity's applyPartnerList.
     */
    public static void applyStore(HomeActivity that, HomeEvent partnerEvent) {
        that.applyPartnerList(partnerEvent);
    }
}
