/*
 * Hosts a four-tab order screen: a TabLayout bound to a ViewPager whose pages are the order-list
 * fragments in orderFragments, kept in the same order as tabTitles. onViewCreated builds the tabs,
 * creates the four pages and wires up the pager. After that, page swipes, visibility changes,
 * order-state events from OrderEventHub and setCurrentTab each lead to reload() on a page, or to
 * setLazyLoadEnabled(true) on pages followed by reselecting currentTab. Other code can set the
 * static needRefresh flag to ask for every page to reload on the next lazyLoad, which then clears
 * it. Activity results are forwarded to every page.
 */
package cn.pelrino.leyogo.home.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import cn.ycb.bgabanner.b_2;
import cn.pelrino.leyogo.R;
import app.base.BaseFragment;
import cn.pelrino.leyogo.home.module.order.event.OrderEventHub;
import cn.pelrino.leyogo.home.component.myorder.activity.MyOrderSearchResultActivity;
import cn.pelrino.leyogo.home.component.myorder.fragment.AllOrdersFragment;
import cn.pelrino.leyogo.home.component.myorder.fragment.BaseOrderFragment;
import cn.pelrino.leyogo.home.component.myorder.fragment.ConfirmOrdersFragment;
import cn.pelrino.leyogo.home.component.myorder.fragment.EvaluateOrdersFragment;
import cn.pelrino.leyogo.home.component.myorder.fragment.ToPayOrdersFragment;

import com.google.android.material.tabs.TabLayout;
import com.eltetor.baseview.widget.LKImageView;
import com.eltetor.baseview.widget.PullFrameLayout;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class OrderFragment extends BaseFragment{

    PullFrameLayout pullFrameLayout ;
    LKImageView headerImage;
    TextView searchText;
    private LinearLayout searchLayout;

    /**
     * Static, so it is shared by every instance; when true, the next lazyLoad reloads each page
     * once and then resets it to false.
     */
    public static boolean needRefresh;
    private TabLayout tabLayout;

    //ViewPager
    ViewPager viewPager;
    private AllOrdersFragment allOrdersFragment;
    private ConfirmOrdersFragment confirmOrdersFragment;
    private EvaluateOrdersFragment evaluateOrdersFragment;
    private ToPayOrdersFragment toPayOrdersFragment;
    private FragmentPagerAdapter pagerAdapter;
    /**
     * Tab labels; index i here must describe the same tab as index i in orderFragments, so this
     * order must match the add order in onViewCreated.
     */
    List<String> tabTitles = Arrays.asList("全部","待付款","待收货","已配送");
    /**
     * Filled in onViewCreated and indexed by pager position; read by the scroll listener,
     * reloadOrders, lazyLoad and the result forwarding.
     */
    List<BaseOrderFragment> orderFragments = new ArrayList<>();
    /**
     * Tab to show, kept so onViewCreated and reloadOrders can reselect it; it must stay within
     * 0..3 because getTabAt is called with it.
     */
    int currentTab = 0;

    /**
     * Every page receives every result, whatever the request code; while orderFragments is still
     * empty, nothing is forwarded.
     */
    @Override public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        for (int i=0;i<orderFragments.size();i++){
            orderFragments.get(i).onActivityResult(requestCode,resultCode,data);
        }
    }

    @Nullable @Override public View onCreateView(@NonNull LayoutInflater inflater,
        @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_my_order, null);
    }

    @Override public void onDestroy() {
        super.onDestroy();
    }

    @Override public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        pullFrameLayout = view.findViewById(R.id.order_pullFrameLayout);
        LinearLayout statusBar = view.findViewById(R.id.ll_status_bar);
        headerImage = view.findViewById(R.id.img_shop_info);
        searchText = view.findViewById(R.id.tv_search);
        searchLayout = view.findViewById(R.id.order_ll_search);
        tabLayout = view.findViewById(R.id.tab_layout);

        pullFrameLayout.setPullDownEnable(true);
        pullFrameLayout.setPullMode(1);

        viewPager = view.findViewById(R.id.vp_layout);

        for (int i=0;i<tabTitles.size();i++){
            tabLayout.addTab(tabLayout.newTab());
        }

        for (int i=0;i<tabTitles.size();i++){
            tabLayout.getTabAt(i).setText(tabTitles.get(i));
        }

        // Cleared first so a recreated view does not append a second set of pages; the add order
        // below fixes pager positions 0 to 3 to All, To pay, Confirm and Evaluate.
        orderFragments.clear();
        allOrdersFragment = new AllOrdersFragment();
        toPayOrdersFragment = new ToPayOrdersFragment();
        confirmOrdersFragment = new ConfirmOrdersFragment();
        evaluateOrdersFragment = new EvaluateOrdersFragment();
        orderFragments.add(allOrdersFragment);
        orderFragments.add(toPayOrdersFragment);
        orderFragments.add(confirmOrdersFragment);
        orderFragments.add(evaluateOrdersFragment);
        pagerAdapter = new OrderPagerAdapter(this,getChildFragmentManager());
        viewPager.setAdapter(pagerAdapter);
        // With four pages, a limit of 4 keeps all the other pages alive next to the current one,
        // so switching tabs does not tear down page views.
        viewPager.setOffscreenPageLimit(4);
        tabLayout.setupWithViewPager(viewPager,false);
        // Restores the tab held in currentTab, which is 0 unless setCurrentTab changed it.
        tabLayout.getTabAt(currentTab).select();

        searchText.setOnClickListener(v -> {
            b_2.c(context);
        });

        searchLayout.setOnClickListener(v -> {
            context.startActivity(new Intent(context, MyOrderSearchResultActivity.class));
        });

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {

            }

            @Override
            public void onPageSelected(int i) {

            }

            // Reloads only when the swipe settles, using the pager's current item, so a swipe from
            // page 0 to page 2 reloads page 2 once, after it comes to rest.
            @Override
            public void onPageScrollStateChanged(int i) {
                if (i == ViewPager.SCROLL_STATE_IDLE) {
                    int current=viewPager.getCurrentItem();
                    orderFragments.get(current).reload();
                }
            }
        });
    }

    /**
     * Each time the fragment becomes visible, every page is marked for lazy loading again and the
     * current tab is reselected.
     */
    @Override public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        Log.e("logtime  OrderFragment", System.currentTimeMillis() + "");
        if (isVisibleToUser) {
            reloadOrders();
        }
    }

    /**
     * Stores the index, then enables lazy loading on a subset of pages chosen by it: 0 enables
     * pages 0 to 2, 1 enables pages 0 and 1, 2 enables pages 0, 2 and 3, and any other value
     * enables none. A page is touched only if it exists and is attached. The tab is selected at
     * the end.
     */
    public void setCurrentTab(int currentTab) {
        this.currentTab = currentTab;
        if (this.currentTab==1){
            if (allOrdersFragment!=null && allOrdersFragment.isAdded()){
                allOrdersFragment.setLazyLoadEnabled(true);
            }
            if (toPayOrdersFragment!=null && toPayOrdersFragment.isAdded()){
                toPayOrdersFragment.setLazyLoadEnabled(true);
            }
        }else if (this.currentTab == 0){
            if (allOrdersFragment!=null && allOrdersFragment.isAdded()){
                allOrdersFragment.setLazyLoadEnabled(true);
            }
            if (toPayOrdersFragment!=null && toPayOrdersFragment.isAdded()){
                toPayOrdersFragment.setLazyLoadEnabled(true);
            }
            if (confirmOrdersFragment!=null && confirmOrdersFragment.isAdded()){
                confirmOrdersFragment.setLazyLoadEnabled(true);
            }
        }else if (this.currentTab == 2){
            if (allOrdersFragment!=null && allOrdersFragment.isAdded()){
                allOrdersFragment.setLazyLoadEnabled(true);
            }
            if (confirmOrdersFragment!=null && confirmOrdersFragment.isAdded()){
                confirmOrdersFragment.setLazyLoadEnabled(true);
            }
            if (evaluateOrdersFragment!=null && evaluateOrdersFragment.isAdded()){
                evaluateOrdersFragment.setLazyLoadEnabled(true);
            }
        }
        tabLayout.getTabAt(currentTab).select();
    }

    /**
     * Marks every page for lazy loading, then reselects the current tab.
     */
    public void reloadOrders() {
        for (int i=0;i<orderFragments.size();i++){
            orderFragments.get(i).setLazyLoadEnabled(true);
        }
        tabLayout.getTabAt(currentTab).select();
    }

    /**
     * Registers a new OrderEventHub listener on each call, so later order-state changes run
     * reloadOrders. It then reloads the first page if it is attached, and reloads every page when
     * needRefresh is set.
     */
    @Override public void lazyLoad() {
        OrderEventHub.register(new OrderEventHub.OrderRefreshListener() {
            @Override public void onOrderStateChange() {
                reloadOrders();
            }
        });

        //默认加载allOrdersPage
        if (allOrdersFragment!=null && allOrdersFragment.isAdded()) {
            allOrdersFragment.reload();
        }

        // The flag is static, so a request set from anywhere is handled by whichever instance
        // loads next and is then cleared.
        if (needRefresh) {
            for (int i=0;i<orderFragments.size();i++){
                orderFragments.get(i).reload();
            }
            needRefresh = false;
        }

    }

}
