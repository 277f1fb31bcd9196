/*
 * Shows recommended wholesale drugs: recommend tags on the left and the drugs for the selected tag
 * on the right. loadTitleList fetches tags; on success it selects position 0 and chains
 * loadRightList for the first tag, and a tag tap selects it and calls loadRightList directly.
 * isRefresh separates pull-to-refresh, where errors are toasted and finishRefresh ends the pull,
 * from a full load driven by the status layout. Wholesale-list broadcasts patch the right list,
 * and new-order broadcasts trigger a full reload. selectedTagId makes responses for tags no longer
 * selected leave the list alone.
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
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.config.ApiUrls;

import app.loading.LoadingManager;

import app.base.ui.PullToRefreshListener;

import app.request.RequestListener;

import app.request.model.LoadRequest;

import cn.pelrino.leyogo.R;
import cn.pelrino.leyogo.base.common.pull2refresh.PullToRefreshCompatFrameLayout;
import cn.pelrino.leyogo.home.adapter.RecommendRightListAdapter;
import cn.pelrino.leyogo.home.adapter.RecommendTitleListAdapter;
import cn.pelrino.leyogo.home.component.search.widget.LeYoGoSearchBar;

import com.chad.library.adapter.base.BaseQuickAdapter;

import java.util.ArrayList;
import java.util.List;

import app.drug.catalog.TagInfo;
import app.drug.catalog.WholesaleListResult;
import app.media.ToastUtils;
import app.utils.AppUtils;
import app.request.ApiClient;
import app.request.RequestParams;

public class RecommendFragment extends ReceiverFragment {

    public LoadingManager.Holder statusLayout;
    public PullToRefreshCompatFrameLayout pullRefresh;
    public LeYoGoSearchBar searchBar;
    public RecyclerView titleRecycler;
    public RecyclerView rightRecycler;
    public RecommendTitleListAdapter titleAdapter;
    public RecommendRightListAdapter rightAdapter;
    /**
     * The tag of the latest loadRightList call, compared in its onSuccess to skip late responses.
     */
    public int selectedTagId;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.home_recommend_fragment,null);


        statusLayout = LoadingManager.getInstance().wrap(view);
        statusLayout.retryTask = new Runnable() {
            @Override
            public void run() {
                loadTitleList(false);
            }
        };
        return statusLayout.wrapperView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {

        titleRecycler = view.findViewById(R.id.home_recommend_title_recycler_view);
        rightRecycler = view.findViewById(R.id.home_recommend_recycler_view);
        pullRefresh = view.findViewById(R.id.home_recommend_pull_refresh_layout);
        searchBar = view.findViewById(R.id.home_recommend_search_bar);
        searchBar.showSearchHint();

        titleAdapter = new RecommendTitleListAdapter(new ArrayList<TagInfo>());
        titleRecycler.setLayoutManager(new LinearLayoutManager(activity));
        titleRecycler.setAdapter(titleAdapter);

        rightAdapter = new RecommendRightListAdapter(new ArrayList<>());
        rightRecycler.setLayoutManager(new LinearLayoutManager(activity));
        rightRecycler.setAdapter(rightAdapter);

        // Pulling reloads tags with isRefresh true; the pull indicator is then ended by whichever
        // callback finishes the chain.
        pullRefresh.setOnPullToRefreshListener(new PullToRefreshListener() {
            @Override
            public void onRefresh() {
                loadTitleList(true);
            }
        });

        titleAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                TagInfo item = titleAdapter.getItem(position);
                // A tap on an empty position is ignored; a tap on a tag loads drugs without
                // touching the pull indicator.
                if (null != item) {
                    titleAdapter.setSelectedPosition(position);
                    loadRightList(item.tagId, false);
                }
            }
        });
    }

    public static void reloadTitleList(RecommendFragment fragment, boolean isRefresh) {
        fragment.loadTitleList(isRefresh);
    }



    public final void loadTitleList(final boolean isRefresh){

        // The status layout is used only for full loads, so a pull does not cover the list.
        if (!isRefresh && null != statusLayout) {
            statusLayout.showStatus(1);
        }

        // 设置请求监听
        RequestListener requestListener = new RequestListener() {
            @Override
            public void onError(String error){
                // On a pull the error is toasted; on a full load only status 3 is shown, without
                // the message.
                if (isRefresh) {
                    ToastUtils.show(error, Toast.LENGTH_SHORT);
                    pullRefresh.finishRefresh();
                }
                else {
                    if (null != statusLayout) {
                        statusLayout.showStatus(3);
                    }
                }
            }

            @Override
            public void onEvent(String code, String message, String detail){
                if (isRefresh) {
                    ToastUtils.show(message, Toast.LENGTH_SHORT);
                    pullRefresh.finishRefresh();
                }
                else {
                    if (null != statusLayout) {
                        statusLayout.showStatus(3);
                    }
                }
            }

            @Override
            public void onSuccess(String url, Object result, List jsonList, String message, String timestamp){

                // 隐藏错误页面和加载进度条
                if (!isRefresh && null != statusLayout) {
                    statusLayout.showStatus(2);
                }

                // Selection is reset to the first row, matching the tag that is auto-loaded below.
                titleAdapter.setSelectedPosition(0);

                if (null != jsonList) {
                    // 更新分类信息列表
                    titleAdapter.setNewData(jsonList);

                    if (0 < jsonList.size()) {
                        TagInfo info = (TagInfo)jsonList.get(0);

                        // For example, with three tags the drugs of index 0 are requested, passing
                        // isRefresh on so loadRightList ends the pull.
                        loadRightList(info.tagId, isRefresh);
                        // Returning here keeps the old right list until loadRightList replaces it.
                        return;
                    }
                    else if(isRefresh) {
                        pullRefresh.finishRefresh();
                    }
                }
                else {
                    titleAdapter.getData().clear();
                    titleAdapter.notifyDataSetChanged();
                    if(isRefresh) {
                        pullRefresh.finishRefresh();
                    }
                }

                // Reached for an empty or null tag list: the drug list is cleared to match.
                rightAdapter.getData().clear();
                rightAdapter.notifyDataSetChanged();
            }

            @Override
            public boolean handle(LoadRequest request){
                return true;
            }
        };

        RequestParams requestParams = new RequestParams();
        new ApiClient().request(TagInfo.class, ApiUrls.recommendWholesaleDrugClassifyListUrl,requestParams,requestListener);
    }

    public final void loadRightList(final int tagId, final boolean isRefresh){

        // Set before the request. For example, tapping tag 5 and then tag 7 leaves selectedTagId
        // at 7, so tag 5's late response fails the check below.
        selectedTagId = tagId;

        // 设置请求监听
        RequestListener requestListener = new RequestListener() {
            @Override
            public void onError(String error){
                // Errors are toasted whether or not this is a pull, and the current drug list is
                // kept.
                ToastUtils.show(error, Toast.LENGTH_SHORT);
                if (isRefresh) {
                    pullRefresh.finishRefresh();
                }
            }

            @Override
            public void onEvent(String code, String message, String detail){
                ToastUtils.show(message, Toast.LENGTH_SHORT);
                if (isRefresh) {
                    pullRefresh.finishRefresh();
                }
            }

            @Override
            public void onSuccess(String url, Object result, List jsonList, String message, String timestamp){

                if (selectedTagId == tagId) {

                    WholesaleListResult wholesaleListResult = (WholesaleListResult)result;

                    // A null result clears the drug list rather than keeping the previous tag's
                    // drugs.
                    if (null != wholesaleListResult) {
                        // 更新药品信息列表
                        rightAdapter.getData().clear();
                        rightAdapter.getData().addAll(wholesaleListResult.wholesaleDrugLites);
                        rightAdapter.notifyDataSetChanged();
                        // Cleared only when data for the current tag arrives.
                        needLoad = false;
                    }
                    else {
                        rightAdapter.getData().clear();
                        rightAdapter.notifyDataSetChanged();
                    }
                }

                // The pull ends even for a stale response, since the pull is over either way.
                if (isRefresh) {
                    pullRefresh.finishRefresh();
                }
            }

            @Override
            public boolean handle(LoadRequest request){
                return true;
            }
        };

        RequestParams requestParams = new RequestParams();
        // All drugs for the tag are requested as page 1 with size 9999 and an empty search key; no
        // further pages are fetched.
        requestParams.put("recommendTagId",tagId);
        requestParams.put("searchKey","");
        requestParams.put("pageNo",1);
        requestParams.put("pageSize",9999);
        new ApiClient().request(WholesaleListResult.class,ApiUrls.recommendWholesaleDrugListUrl,requestParams,requestListener);
    }

    @Override
    public void registerReceiver(IntentReceiver receiver){
        IntentFilter filter = new IntentFilter();
        filter.addAction("action_wholesale_list");
        filter.addAction("action_new_order_create");
        // Without an activity nothing is registered, and no broadcasts arrive.
        if (null != activity) {
            LocalBroadcastManager.getInstance(activity).registerReceiver(receiver, filter);
        }
    }

    @Override
    public void onReceiveIntent(Intent intent) {
        if (TextUtils.equals("action_wholesale_list", intent.getAction())) {
            // The adapter's own data list and the intent are handed to
            // AppUtils.updateWholesaleList, then the whole list is redrawn.
            AppUtils.updateWholesaleList(rightAdapter.getData(), intent);
            rightAdapter.notifyDataSetChanged();
        }
        else if (TextUtils.equals("action_new_order_create", intent.getAction())) {
            // A new order causes a full load with the status layout, as on first display.
            loadTitleList(false);
        }
    }

    @Override
    public void loadData(){
        loadTitleList(false);
    }
}
