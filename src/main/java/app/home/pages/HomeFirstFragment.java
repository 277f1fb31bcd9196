/*
 * Shows the home page's wholesale drug list under a header that holds ads and a store notice,
 * loading the list page by page through a PageLoader that is given this fragment as its PageView.
 * The loader is created in onViewCreated, so the PageView overrides work only once the views and
 * adapter exist. When the loader reports state 1 or 2, the ad and store-notice requests are sent,
 * and ShopNoticeCallback writes its result back into recommendHeader. Local broadcasts delivered
 * through onReceiveIntent update the list in place or reload it, and they refresh the cart count.
 * A daily visit record is sent from setUserVisibleHint or onResume, kept to one per day by a
 * stored day string.
 */
package app.home.pages;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.request.ApiClient;
import app.request.RequestParams;
import app.base2.BaseActivity;
import app.config.ApiUrls;
import app.drug.catalog.StoreInfo;
import app.drug.catalog.WholesaleListResult;
import app.drug.catalog.WholesaleListResult.WholesaleDrugLite;
import home.banner.model.BannerInfo;
import app.home.header.HomeFirstHeader;
import app.pageload.PageLoader;
import app.pageload.PageView;
import app.request.RequestListener;
import app.request.model.LoadRequest;
import lib.framework.config.ConfigManager;
import app.utils.AppUtils;

import cn.pelrino.leyogo.R;
import cn.pelrino.leyogo.base.common.pull2refresh.PullToRefreshCompatFrameLayout;
import cn.pelrino.leyogo.base.pageload.recyclerview.BaseListAdapter;
import cn.pelrino.leyogo.base.pageload.recyclerview.PageRecyclerView;
import cn.pelrino.leyogo.home.HomeActivity;
import cn.pelrino.leyogo.home.adapter.WholesaleListAdapter;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class HomeFirstFragment extends ReceiverFragment implements PageView<WholesaleDrugLite> {
	public PullToRefreshCompatFrameLayout refreshLayout;
	public PageRecyclerView pageRecyclerView;

	public HomeFirstHeader recommendHeader;
	public WholesaleListAdapter adapter;
	public PageLoader<WholesaleDrugLite> pageLoader;
	/**
	 * Set only by setUserVisibleHint; read by onResume to decide whether a visit should be
	 * recorded.
	 */
	public boolean visible = false;

	/**
	 * 获取 实现该接口 PageView 的View
	 */
	@Override
	public RecyclerView getRecyclerView() {
		return pageRecyclerView.getRecyclerView();
	}

	/**
	 * 页面状态改变回调
	 */
	@Override
	public void setLoadingState(int state) {
		// Only loading states 1 and 2 trigger the header requests; every other state leaves the
		// ads and notice unchanged.
		if (state == 1 || state == 2) {
			//--广告
			HomeAdCallback adCallback = new HomeAdCallback(HomeFirstFragment.this);
			RequestParams adParams = new RequestParams();
			// The ad result is handled by HomeAdCallback, which gets this fragment so it can reach
			// the header.
			new ApiClient().request(BannerInfo.class, ApiUrls.leyoAdListUrl, adParams, adCallback);

			//--获取首页药店公告
			ShopNoticeCallback shopNoticeCallback = new ShopNoticeCallback(HomeFirstFragment.this);
			RequestParams params = new RequestParams();
			new ApiClient().request(StoreInfo.class, ApiUrls.providerBroadcastUrl, params, shopNoticeCallback);
		}
	}

	/**
	 * 页面加载异常回调
	 */
	@Override
	public void showErrorState(int state) {
		// Only error states 20 and 21 touch the header; the title is shown exactly when the
		// adapter still holds items from earlier pages.
		if (state == 20
				|| state == 21
		) {
			if (adapter.getData().isEmpty()) {
				recommendHeader.getRecommendTitleView().setVisibility(View.GONE);
			} else {
				recommendHeader.getRecommendTitleView().setVisibility(View.VISIBLE);
			}
		}
	}

	/**
	 * 页面完成加载回调
	 */
	@Override
	public void showDoneState(int state) {
		// Same rule as showErrorState, applied to done states 10 and 11: an empty list hides the
		// recommend title.
		if (state == 10
				|| state == 11
		) {
			if (adapter.getData().isEmpty()) {
				recommendHeader.getRecommendTitleView().setVisibility(View.GONE);
			} else {
				recommendHeader.getRecommendTitleView().setVisibility(View.VISIBLE);
			}
		}
	}

	/**
	 * 获取 实现该接口的分页请求框架
	 */
	@Override
	public PullToRefreshCompatFrameLayout getRefreshLayout() {
		return refreshLayout;
	}

	/**
	 * 获取 实现该接口的分页请求 Adapter
	 */
	@Override
	public BaseListAdapter getAdapter() {
		return adapter;
	}

	/**
	 * 加载数据
	 *
	 * @param currentIndex 当前需要获取第几页
	 * @param pageSize     每页获取数量
	 * @param pageCallback 分页加载回调
	 */
	@Override
	public void requestPage(int currentIndex, int pageSize, PageLoader.PageLoadCallback<WholesaleDrugLite> pageCallback) {
		// The page index and size come from PageLoader unchanged; for example, the second page of
		// 20 sends pageNo 2 (or 1, depending on the loader's base) and pageSize 20.
		Map<String, Object> params = new RequestParams();
		params.put("pageNo", currentIndex);
		params.put("pageSize", pageSize);
		new ApiClient().request(WholesaleListResult.class, ApiUrls.partnerWholesaleListUrl, params, new RequestListener() {
			@Override
			public void onError(String errorMsg) {
				pageCallback.onError(errorMsg);
			}

			@Override
			public void onEvent(String eventName, String eventMsg, String eventData) {
				// A server event is reported to the loader as an error, using the event message as
				// the error text.
				pageCallback.onError(eventMsg);
			}

			@Override
			public boolean handle(LoadRequest req) {
				return true;
			}

			@Override
			public void onSuccess(String type, Object obj, List data, String subData, String rawData) {
				WholesaleListResult wholesaleListResult = (WholesaleListResult) obj;
				// A null result is passed on as a null page rather than being cast further, so the
				// loader sees no items for that page.
				pageCallback.onSuccess(wholesaleListResult == null ? null : wholesaleListResult.wholesaleDrugLites);
			}
		});
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.home_first_fragment, null);
	}

	// 加载完布局文件后调用
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		pageRecyclerView = view.findViewById(R.id.home_first_recycler_view);
		refreshLayout = view.findViewById(R.id.home_first_pull_refresh_layout);

		// The header is built before the adapter so that addHeaderView can attach it;
		// ShopNoticeCallback and the state callbacks reach it through this field.
		recommendHeader = new HomeFirstHeader(activity);
		ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		recommendHeader.setLayoutParams(lp);

		adapter = new WholesaleListAdapter(new ArrayList<>());
		adapter.addHeaderView(recommendHeader);
		adapter.setHeaderAndEmpty(true);

		pageRecyclerView.setLayoutManager(new LinearLayoutManager(activity));
		pageRecyclerView.setAdapter(adapter);

		// The loader is created last because it needs the adapter, the refresh layout and the
		// recycler view returned by the getters above.
		pageLoader = new PageLoader<>(this, true, true);
		// Starts the first page load as soon as the view is ready.
		pageLoader.refresh(false);
	}

	@Override
	public void onResume() {
		super.onResume();
		// A visit is recorded only when the last visibility flag passed to setUserVisibleHint() was true.
		if (visible) {
			recordDailyVisit();
		}
	}

	// 每天首次可见时上报一次访问记录
	public final void recordDailyVisit() {
		// The stored value is a day string such as yyyyMMdd; on first run it is absent, so the
		// comparison below differs and a visit is sent.
		String visit_date = (String) ConfigManager.getConfig("key_visit_date", String.class);
		String date = new SimpleDateFormat("yyyyMMdd", Locale.getDefault()).format(new Date(System.currentTimeMillis()));
		if (!TextUtils.equals(date, visit_date)) {
			// The day is saved before the request is sent, so a failed request is not retried
			// until the day string changes. This also keeps the visit to one per day when both
			// setUserVisibleHint and onResume call in.
			ConfigManager.setConfig("key_visit_date", date);
			RequestListener requestListener = new RequestListener() {
				@Override
				public void onError(String errorMsg) {

				}

				@Override
				public boolean handle(LoadRequest req) {
					return false;
				}

				@Override
				public void onSuccess(String type, Object obj, List data, String subData, String rawData) {
					LoadRequest loadRequest = (LoadRequest) obj;
				}

				@Override
				public void onEvent(String eventName, String eventMsg, String eventData) {
				}
			};

			RequestParams params = new RequestParams();
			new ApiClient().request(LoadRequest.class, ApiUrls.recordUserVisitLogUrl, params, requestListener);
		}
	}

	@Override
	public void onReceiveIntent(Intent intent) {
		BaseActivity baseActivity;
		// The three actions handled here match those registered in registerReceiver; any other
		// action is ignored.
		if (TextUtils.equals("action_wholesale_list", intent.getAction())) {
			// The adapter's own list is updated from the intent, so notifyDataSetChanged must
			// follow for the rows to redraw.
			AppUtils.updateWholesaleList(adapter.getData(), intent);
			adapter.notifyDataSetChanged();
			if (activity instanceof HomeActivity) {
				baseActivity = activity;
				((HomeActivity) baseActivity).refreshCartCount();
			}
		} else if (TextUtils.equals("action_new_order_create", intent.getAction())) {
			if (activity instanceof HomeActivity) {
				HomeActivity homeActivity = (HomeActivity) activity;
				homeActivity.refreshCartCount();
				// A new order reloads the list from the first page, but only when hosted by
				// HomeActivity.
				pageLoader.refresh(false);
			}
		} else if (TextUtils.equals("action_tab_cart_num", intent.getAction())) {
			if (activity instanceof HomeActivity) {
				baseActivity = activity;
				((HomeActivity) baseActivity).refreshCartCount();
			}
		}
	}

	@Override
	public void registerReceiver(IntentReceiver receiver) {
		IntentFilter filter = new IntentFilter();
		filter.addAction("action_wholesale_list");
		filter.addAction("action_new_order_create");
		filter.addAction("action_tab_cart_num");
		// Registration is skipped when no activity is attached, so no broadcasts arrive in that
		// case.
		if (null != activity) {
			LocalBroadcastManager.getInstance(activity).registerReceiver(this.receiver, filter);
		}
	}

	@Override
	public void loadData() {

	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		// The flag is stored so onResume() can record a visit later when the page is already visible.
		visible = isVisibleToUser;
		// Becoming visible records a visit at once; becoming hidden only clears the flag.
		if (visible) {
			recordDailyVisit();
		}
	}
}
