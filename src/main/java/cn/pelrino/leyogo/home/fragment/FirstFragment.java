/*
 * Drives the home-page wholesale list with a header view above the drug rows. The first page loads
 * as soon as the view is created. PageLoader callbacks trigger further work: setPageSize with 1 or
 * 2 fetches the header's ad image and banner list, and the error and empty codes show or hide the
 * header's recommend title. A visit is reported at most once per calendar day while the fragment
 * is visible. Local broadcasts update item data, reload the list, or refresh the cart count on a
 * hosting HomeActivity.
 */
package cn.pelrino.leyogo.home.fragment;

import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.ycb.bgabanner.BannerUtils;
import cn.pelrino.leyogo.R;
import cn.pelrino.leyogo.api.ApiUrls;
import app.request.RequestParams;
import cn.pelrino.leyogo.base.net.RequestSender;
import cn.pelrino.leyogo.base.pageload.recyclerview.BaseListAdapter;
import cn.pelrino.leyogo.base.pageload.recyclerview.IListView;
import cn.pelrino.leyogo.base.pageload.recyclerview.PageLoader;
import cn.pelrino.leyogo.base.pageload.recyclerview.PageRecyclerView;
import cn.pelrino.leyogo.home.HomeActivity;
import cn.pelrino.leyogo.home.ad.model.AdImageItem;
import cn.pelrino.leyogo.home.adapter.WholesaleListAdapter;
import cn.pelrino.leyogo.home.model.BannerResponse;
import cn.pelrino.leyogo.home.model.WholesaleListResult;
import cn.pelrino.leyogo.home.view.FirstHeaderViewLayout;

import com.eltetor.baseview.widget.PullToRefreshFrameLayout;
import com.eltetor.net.RequestCallback;
import com.eltetor.net.result.RequestError;
import com.eltetor.storage.PreferenceStore;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class FirstFragment extends BaseReceiveFragment implements IListView<WholesaleListResult.WholesaleDrugItem> {

    private PullToRefreshFrameLayout refreshLayout;
    private PageRecyclerView recyclerView;
    private WholesaleListAdapter adapter;
    private PageLoader<WholesaleListResult.WholesaleDrugItem> pageLoader;

    /**
     * The header is added to the adapter and later reached by setErrorTipsRes and setEmptyTipsRes
     * for its recommend title.
     */
    FirstHeaderViewLayout headerView;

    /**
     * Set by setUserVisibleHint and read by onResume, so a resume counts a visit only while the
     * fragment is visible.
     */
    private boolean visibleToUser = false;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_first, null);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        recyclerView = view.findViewById(R.id.pageRecyclerView);
        refreshLayout = view.findViewById(R.id.baseRefreshView);


        // The header is built in code, so it gets explicit params: full width and its own content
        // height.
        headerView = new FirstHeaderViewLayout(getContext());

        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        headerView.setLayoutParams(params);


        adapter = new WholesaleListAdapter(new ArrayList<WholesaleListResult.WholesaleDrugItem>());
        adapter.addHeaderView(headerView);
        adapter.setHeaderAndEmpty(true);

        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.setAdapter(adapter);


        pageLoader = new PageLoader<>(this, true, true);
        // The first page is requested here, which is why lazyLoad below does nothing.
        pageLoader.load(false);
    }


    @Override
    public void lazyLoad() {

    }

    @Override
    public void onResume() {
        super.onResume();
        //如果fragment未显示 不记数
        if (visibleToUser) {
            recordDailyVisit();
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        //fragment显示状态。如果未能进行可见性判断，那就在onResume中再进行一遍判断
        this.visibleToUser = isVisibleToUser;
        if (visibleToUser) {
            recordDailyVisit();
        }
    }

    /**
     * 记录用户每天最新登陆的信息
     */
    private void recordDailyVisit() {
        // The stored date string is compared with today formatted as yyyyMMdd. A null stored
        // value, as on first use, never equals today's string, so a visit is sent.
        String date = PreferenceStore.get("key_visit_date", String.class);
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd", Locale.getDefault());
        String currDate = sdf.format(new Date(System.currentTimeMillis()));

        // Today's date is saved before the request goes out, so a failed report is not retried
        // until the next calendar day.
        if (!TextUtils.equals(currDate, date)) {
            //保存最新用户登陆时间 1次/天
            PreferenceStore.put("key_visit_date", currDate);
            //上报访问 1次/天
            RequestCallback<RequestError> callback = new RequestCallback<RequestError>() {
                // All outcomes of the visit report are ignored; handleError returns false.
                @Override
                public void onSuccess(String msg, RequestError requestError, List moreData, String totalPage, String currentPage) {

                }

                @Override
                public void onFailure(String code, String msg, String extra) {

                }

                @Override
                public void onError(String responseStr) {

                }

                @Override
                public boolean handleError(RequestError requestError) {

                    return false;
                }
            };
            RequestParams params = new RequestParams();
            RequestSender sender = new RequestSender();
            // The report sends empty params to VISIT_RECORD, and the response is typed as
            // RequestError and then discarded.
            sender.send(RequestError.class, ApiUrls.VISIT_RECORD, params, callback);

        }
    }

    @Override
    public void setPageSize(int pageSize) {
        // Values 1 and 2 send the same two requests: the ad image and the banner list, each with a
        // new sender and a callback that holds this fragment. Any other value sends nothing.
        if (pageSize == 1) {
            //广告
            AdImageCallback adImageCallback = new AdImageCallback(FirstFragment.this);
            RequestParams param = new RequestParams();
            RequestSender adImageSender = new RequestSender();
            adImageSender.send(AdImageItem.class, ApiUrls.AD_IMAGE, param, adImageCallback);

            //轮播图
            BannerCallback callback = new BannerCallback(FirstFragment.this);
            RequestParams params = new RequestParams();
            RequestSender sender = new RequestSender();
            sender.send(BannerResponse.class, ApiUrls.BANNER_LIST, params, callback);


        } else if (pageSize == 2) {
            //广告
            AdImageCallback adImageCallback = new AdImageCallback(FirstFragment.this);
            RequestParams param = new RequestParams();
            RequestSender adImageSender = new RequestSender();
            adImageSender.send(AdImageItem.class, ApiUrls.AD_IMAGE, param, adImageCallback);

            //轮播图
            BannerCallback callback = new BannerCallback(FirstFragment.this);
            RequestParams params = new RequestParams();
            RequestSender sender = new RequestSender();
            sender.send(BannerResponse.class, ApiUrls.BANNER_LIST, params, callback);
        }
    }

    @Override
    public void setErrorTipsRes(int errorTipsRes) {
        // For error codes 10 or 11, the header's recommend title is hidden when no rows are held
        // and shown otherwise.
        if (errorTipsRes == 10 || errorTipsRes == 11) {
            if (adapter.getData().isEmpty()) {
                headerView.getRecommendTitleView().setVisibility(View.GONE);
            } else {
                headerView.getRecommendTitleView().setVisibility(View.VISIBLE);
            }
        }
    }


    @Override
    public void setEmptyTipsRes(int emptyTipsRes) {
        // Empty codes 20 and 21 apply the same rule: the title is hidden with no rows and shown
        // when rows exist.
        if (emptyTipsRes == 20 || emptyTipsRes == 21) {
            if (adapter.getData().isEmpty()) {
                headerView.getRecommendTitleView().setVisibility(View.GONE);
            } else {
                headerView.getRecommendTitleView().setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void loadPage(int pageNum, int pageSize, PageLoader.Callback callback) {
        // This callback only feeds onLoaded or onFailed; unlike AllFragment, it sets no page total
        // on the recycler.
        RequestCallback<WholesaleListResult> requestCallback = new RequestCallback<WholesaleListResult>() {
            @Override
            public void onSuccess(String msg, WholesaleListResult result, List moreData, String totalPage, String currentPage) {
                if (result == null) {
                    //直接给空列表，显示空视图
                    callback.onLoaded(null);
                } else {
                    //服务没回传错误错误信息，则更新数据
                    callback.onLoaded(result.wholesaleDrugLites);
                }
            }

            @Override
            public void onFailure(String code, String msg, String extra) {
                callback.onFailed(msg); //错误回传msg
            }

            @Override
            public void onError(String responseStr) {
                callback.onFailed(responseStr); //错误回传msg
            }

            @Override
            public boolean handleError(RequestError requestError) {
                return true;
            }
        };

        // RequestParams is used as a Map; pageNo and pageSize are sent exactly as the loader
        // supplied them.
        Map<String, Object> map = new RequestParams();
        map.put("pageNo", pageNum);
        map.put("pageSize", pageSize);

        RequestSender sender = new RequestSender();
        sender.send(WholesaleListResult.class, ApiUrls.WHOLESALE_LIST, map, requestCallback);
    }

    @Override
    public BaseListAdapter getAdapter() {
        return adapter;
    }

    @Override
    public PullToRefreshFrameLayout getRefreshLayout() {
        return refreshLayout;
    }

    @Override
    public RecyclerView getRecyclerView() {
        return recyclerView.getRecyclerView();
    }

    @Override
    protected void registerReceivers(Receiver receiver) {
        // Adds action_tab_cart_num to the list and order actions, so cart-count changes reach this
        // fragment too.
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("action_wholesale_list");
        intentFilter.addAction("action_new_order_create");
        intentFilter.addAction("action_tab_cart_num");
        if (getContext() != null) {
            LocalBroadcastManager.getInstance(getContext()).registerReceiver(receiver, intentFilter);
        }
    }

    @Override
    protected void handleIntent(@NonNull Intent intent) {
        if (TextUtils.equals("action_wholesale_list", intent.getAction())) {
            //通过广播更新列表数据and购物车商品数量
            BannerUtils.updateWholesaleList(adapter.getData(), intent);
            adapter.notifyDataSetChanged();
            // The cart count is refreshed only when the host context is a HomeActivity.
            if (getContext() instanceof HomeActivity) {
                ((HomeActivity) getContext()).refreshCartCount();
            }
        } else if (TextUtils.equals("action_new_order_create", intent.getAction())) {
            //下单成功后刷新列表
            if (getContext() instanceof HomeActivity) {
                ((HomeActivity) getContext()).refreshCartCount();
                // The reload sits inside the HomeActivity check, so under any other host a new
                // order refreshes neither the cart count nor the list.
                pageLoader.load(false);
            }
        } else if (TextUtils.equals("action_tab_cart_num", intent.getAction())) {
            if (getContext() instanceof HomeActivity) {
                ((HomeActivity) getContext()).refreshCartCount();
            }
        }
    }
}
