/*
 * Builds the order page: a store summary header (name, logo, bean, favorite and history counts)
 * above four order tabs, each backed by an OrderListFragment in a ViewPager. OrderPagerAdapter
 * reads tabFragments and tabTitles directly, so both lists must be filled before the adapter is
 * set. A pull-to-refresh, or an EventBus message of type 1, clears every tab's list;
 * pull-to-refresh and type-2 messages also reload the summary. needsRefresh is shared between the
 * refresh listener and loadOrderSummary's handle() so the refresh indicator is closed only after a
 * pull-triggered load. Event delivery depends on the register in onCreate, paired with the
 * unregister in onDestroy.
 */
package app.home.pages;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import app.base.BaseFragment;
import app.event.EventBusHelper;
import app.event.model.EventMessage;
import app.base.event.model.TabSwitchEvent;
import app.image.loader.ImageLoader;
import app.order.list.api.OrderApi;
import app.order.list.model.StoreInfo;
import app.order.list.ui.AllOrdersFragment;
import app.order.list.ui.OrderListFragment;
import app.order.list.ui.UnpaidOrdersFragment;
import app.order.list.ui.DeliveredOrdersFragment;
import app.order.list.ui.ReceivingOrdersFragment;
import app.request.RequestListener;
import app.request.model.LoadRequest;
import app.utils.AppUtils;

import cn.pelrino.leyogo.R;
import cn.pelrino.leyogo.base.common.pull2refresh.PullToRefreshCompatFrameLayout;
import cn.pelrino.leyogo.home.component.myorder.activity.BrowseHistoryActivity;
import cn.pelrino.leyogo.home.component.myorder.activity.MyFavoriteActivity;
import cn.pelrino.leyogo.home.component.myorder.activity.MyLedouActivity;
import cn.pelrino.leyogo.home.component.myorder.activity.MyOrderSearchResultActivity;

import com.google.android.material.tabs.TabLayout;
import com.eltetor.baseview.widget.LKImageView;
import com.eltetor.baseview.widget.PullFrameLayout;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class OrderFragment extends BaseFragment {
	public LKImageView storeIconView;
	public TextView storeNameView;
	public TextView collectNumberView;
	public LinearLayout collectContainer;
	public TextView historyNumberView;
	public LinearLayout historyContainer;
	public TextView ledouNumberView;
	public LinearLayout ledouContainer;
	public LinearLayout searchInputView;
	public PullFrameLayout pullLayout;
	public TabLayout tabLayout;
	public ViewPager viewPager;
	public PullToRefreshCompatFrameLayout pullRefreshLayout;
	public FragmentPagerAdapter pagerAdapter;

	/**
	 * Index-aligned with tabFragments: 0 all, 1 unpaid, 2 receiving, 3 delivered.
	 */
	public List<String> tabTitles = Arrays.asList(new String[]{"全部", "待付款", "待收货", "已配送"});
	public List<OrderListFragment> tabFragments = new ArrayList<>();
	/**
	 * Tab selected when the view is built; nothing in this class changes it.
	 */
	public int currentTabIndex = 0;
	public AllOrdersFragment allOrdersFragment;
	public ReceivingOrdersFragment receivingFragment;
	public DeliveredOrdersFragment deliveredFragment;
	public UnpaidOrdersFragment unpaidFragment;
	/**
	 * True only between a pull-to-refresh and the next handle() call of the summary request.
	 */
	public boolean needsRefresh = false;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.home_order_fragment, null);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		pullRefreshLayout = view.findViewById(R.id.order_pull_to_refresh);
		pullLayout = view.findViewById(R.id.order_pull_layout);
		ConstraintLayout applyBar = view.findViewById(R.id.head_view);
		storeIconView = view.findViewById(R.id.order_iv_store_icon);
		storeNameView = view.findViewById(R.id.order_tv_store_name);
		searchInputView = view.findViewById(R.id.order_et_input_text);
		tabLayout = view.findViewById(R.id.order_pager_title_strip);

		pullLayout.setPullDownEnable(true);
		pullLayout.setPullStyle(1);

		//viewPagers初始化
		viewPager = view.findViewById(R.id.order_vp_page);
		ledouContainer = view.findViewById(R.id.ll_order_ledou);
		ledouNumberView = view.findViewById(R.id.tv_order_ledou_number);
		collectContainer = view.findViewById(R.id.ll_order_collect);
		collectNumberView = view.findViewById(R.id.tv_order_collect_number);
		historyContainer = view.findViewById(R.id.ll_order_history);
		historyNumberView = view.findViewById(R.id.tv_order_history_number);

		// One tab is created per title; the next loop relies on these existing to set text at each
		// index.
		for (int i = 0; i < tabTitles.size(); i++) {
			tabLayout.addTab(tabLayout.newTab());
		}

		for (int i = 0; i < tabTitles.size(); i++) {
			tabLayout.getTabAt(i).setText(tabTitles.get(i));
		}

		// The list is a field that outlives the view, so it is cleared before refilling; without
		// this, a recreated view would hold eight fragments.
		tabFragments.clear();
		allOrdersFragment = new AllOrdersFragment();
		unpaidFragment = new UnpaidOrdersFragment();
		receivingFragment = new ReceivingOrdersFragment();
		deliveredFragment = new DeliveredOrdersFragment();
		tabFragments.add(allOrdersFragment);
		tabFragments.add(unpaidFragment);
		tabFragments.add(receivingFragment);
		tabFragments.add(deliveredFragment);

		// The adapter's count and titles come from tabFragments and tabTitles, which is why they
		// are filled first.
		pagerAdapter = new OrderPagerAdapter(this, getChildFragmentManager());
		viewPager.setAdapter(pagerAdapter);
		// With four pages, a limit of 4 keeps every other page alive once it has been created.
		viewPager.setOffscreenPageLimit(4);
		// The false argument keeps the tabs from being rebuilt automatically when the adapter
		// changes.
		tabLayout.setupWithViewPager(viewPager, false);

		tabLayout.getTabAt(currentTabIndex).select();
		// The bold style is applied by hand because TabSelectListener is added only later, so it
		// misses this first selection.
		setTabTypeface(tabLayout.getTabAt(currentTabIndex), true);

		pullRefreshLayout.setBackgroundColor(getContext().getResources().getColor(R.color.transparent));
		pullRefreshLayout.setHeadTextColor(getContext().getResources().getColor(R.color._50000000));
		// Pull-to-refresh starts disabled; the pullLayout listener below enables it only when the
		// header is pulled far enough.
		pullRefreshLayout.setPullEnable(false);
		storeNameView.setOnClickListener(v -> AppUtils.openStoreSwitch(activity));
		searchInputView.setOnClickListener(v -> activity.startActivity(new Intent(activity, MyOrderSearchResultActivity.class)));
		tabLayout.addOnTabSelectedListener(new TabSelectListener(OrderFragment.this));
		ledouContainer.setOnClickListener(v -> activity.startActivity(new Intent(activity, MyLedouActivity.class)));
		collectContainer.setOnClickListener(v -> {
			Context context = v.getContext();
			context.startActivity(new Intent(context, MyFavoriteActivity.class));
		});
		historyContainer.setOnClickListener(v -> activity.startActivity(new Intent(activity, BrowseHistoryActivity.class)));

		pullRefreshLayout.setOnPullToRefreshListener(() -> {
			// Marks this load as pull-triggered so handle() in loadOrderSummary closes the refresh
			// indicator.
			needsRefresh = true;
			for (int i = 0; i < tabFragments.size(); i++) {
				OrderListFragment tabFragment = tabFragments.get(i);
				tabFragment.orderAdapter.clear();
				tabFragment.pageLayout.reset();
			}
			loadOrderSummary();
		});

		pullLayout.setOnPullListener((pullView, offset, top, threshold, released) -> {
			// For example, with a threshold of 100, top 120 enables refresh and top 50 disables it
			// again.
			pullRefreshLayout.setPullEnable(top >= threshold);
		});
	}

	/**
	 * Sets the typeface on every TextView that is a direct child of the tab's view; a tab whose
	 * view is not a ViewGroup is left untouched.
	 */
	public final void setTabTypeface(TabLayout.Tab tab, boolean bold) {
		ViewGroup view = tab.view;
		if (view instanceof ViewGroup) {
			for (int i = 0; i < view.getChildCount(); i++) {
				View child = view.getChildAt(i);
				if (child instanceof TextView) {
					((TextView) child).setTypeface(bold ? Typeface.defaultFromStyle(Typeface.BOLD) : Typeface.defaultFromStyle(Typeface.NORMAL));
				}
			}
		}
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void refreshPage(EventMessage msg) {
		// Type 1 empties and resets every tab's list; the tab switch below then selects the
		// requested tab, and TabSelectListener updates the typefaces.
		if (msg.type == 1) {
			for (int i = 0; i < tabFragments.size(); i++) {
				OrderListFragment orderListFragment = tabFragments.get(i);
				orderListFragment.orderAdapter.clear();
				orderListFragment.pageLayout.reset();
			}

			Object data = msg.data;
			if (data instanceof TabSwitchEvent) {
				TabSwitchEvent object = (TabSwitchEvent) data;
				if (object.notifyChange) {
					// object.subIndex must be below tabTitles.size(); the tabs are built only from
					// that list.
					tabLayout.getTabAt(object.subIndex).select();
				}
			}
		} else if (msg.type == 2) {
			// Type 2 reloads only the store summary; other types are ignored.
			loadOrderSummary();
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// This register is paired with the unregister in onDestroy(). Without it, refreshPage receives
		// nothing.
		EventBusHelper.register(this);
	}

	@Override
	public void loadData() {
		// The summary is the only data this page loads itself; each tab fragment loads its own
		// orders.
		loadOrderSummary();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		EventBusHelper.unregister(this);
	}

	public final void loadOrderSummary() {
		OrderApi.getStoreSummary(new RequestListener() {
			@Override
			public boolean handle(LoadRequest req) {
				// The refresh indicator is closed here only for pull-triggered loads; loads from
				// loadData or type-2 events leave it alone.
				if (needsRefresh) {
					pullRefreshLayout.finishRefresh();
					needsRefresh = false;
				}
				return true;
			}

			@Override
			public void onSuccess(String type, Object obj, List data, String subData, String rawData) {
				StoreInfo storeInfo = (StoreInfo) obj;
				storeNameView.setText(storeInfo.storeName);
				ImageLoader imageLoader = (ImageLoader) ImageLoader.getInstance();
				imageLoader.setPlaceholderResId(R.drawable.store_default_icon);
				imageLoader.loadImage(storeInfo.logo, null, storeIconView, null);
				// An empty or null bean value hides the count instead of showing a blank field.
				if (TextUtils.isEmpty(storeInfo.leBean)) {
					ledouNumberView.setVisibility(View.GONE);
				} else {
					ledouNumberView.setVisibility(View.VISIBLE);
					ledouNumberView.setText(storeInfo.leBean);
				}

				// Concatenating with "" hands setText text, so a numeric count is shown as digits
				// instead of being taken as a resource id.
				collectNumberView.setText("" + storeInfo.collection);
				historyNumberView.setText("" + storeInfo.hisBrowse);
			}

			@Override
			public void onError(String errorMsg) {

			}

			@Override
			public void onEvent(String eventName, String eventMsg, String eventData) {
				// Server events are shown to the user as a toast, while errors produce no visible
				// feedback.
				showToast(eventMsg);
			}
		});
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Results are forwarded to every tab, since any of them may have started the activity.
		for (int i = 0; i < tabFragments.size(); i++) {
			tabFragments.get(i).onActivityResult(requestCode, resultCode, data);
		}
	}
}
