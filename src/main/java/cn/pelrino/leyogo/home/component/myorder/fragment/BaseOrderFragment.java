/*
 * Base for the order tabs. Each subclass supplies getOrderType, and this class builds a paged list
 * that fetches pages of that type from OrderEventHub and appends them to OrderListAdapter.
 * onViewCreated must run before any load, because it creates pageList and the adapter, and reload
 * does nothing while the adapter is null. Every fetch hides the list footer and shows the shared
 * loading dialog, and every callback dismisses it. Success appends rows and keeps paging on only
 * after a full page. All three failure paths show the footer again.
 */
package cn.pelrino.leyogo.home.component.myorder.fragment;

import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import cn.ycb.bgabanner.BannerUtils;
import cn.pelrino.leyogo.R;
import app.base.BaseFragment;
import cn.pelrino.leyogo.base.common.BaseTitPageListLayout;
import cn.pelrino.leyogo.home.module.myorder.adapter.OrderListAdapter;
import cn.pelrino.leyogo.home.module.myorder.model.OrderListModel;
import cn.pelrino.leyogo.home.module.myorder.net.OrderEventHub;

import com.eltetor.common.LoadingManager;
import com.eltetor.net.RequestCallback;
import com.eltetor.net.error.RequestError;

import java.util.List;

public abstract class BaseOrderFragment extends BaseFragment {

    protected BaseTitPageListLayout pageList;
    protected OrderListAdapter adapter;

    protected abstract int getOrderType();

    /**
     * Every lazy load starts over from page 1 through reload, not from where paging stopped.
     */
    @Override
    public void lazyLoad() {
        reload();
    }

    protected void loadMore() {
        // 加载下一页
        pageList.setFooterVisibility(false);
        LoadingManager.getInstance().show(getContext());
        // The page number comes from the rows already shown. With page size 10, 20 rows give
        // 20/10+1 = 3. Integer division makes 15 rows give 2, but a short page has already passed
        // false to setLoading.
        int nextPage = adapter.getCount() / pageList.getPageSize() + 1;
        OrderEventHub.getOrderList(getOrderType(), nextPage, pageList.getPageSize(), new RequestCallback() {

            @Override
            public boolean onError(RequestError requestError) {

                LoadingManager.getInstance().dismiss();
                pageList.setFooterVisibility(true);

                return true;
            }
                    @Override
            public void onSuccess(String action, Object resultModel, List resultData, String msg, String next) {
                OrderListModel resModel = (OrderListModel) resultModel;
                adapter.addAll(resultData);
                // A full page, 10 of 10, passes true so another page may follow. A short page,
                // such as 7, passes false.
                pageList.setLoading(resultData.size() == pageList.getPageSize());
                LoadingManager.getInstance().dismiss();
            }

            @Override
            public void onException(String msg) {
                LoadingManager.getInstance().dismiss();
                pageList.setLoading(false);

                pageList.setFooterVisibility(true);
            }

            @Override
            public void onFailure(String requestTag, String msg, String code) {
                LoadingManager.getInstance().dismiss();
                // onFailure and onException pass false to setLoading. onError leaves the loading
                // state unchanged and only shows the footer again.
                pageList.setLoading(false);
                pageList.setFooterVisibility(true);
                // Shows the message that came with the failed request.
                showToast(msg);
            }



        });

    }
    /**
     * Clears the rows and redraws the empty list before fetching, so loadMore's page arithmetic
     * starts again from zero rows. It does nothing before onViewCreated has created the adapter.
     * Exceptions are printed and swallowed, so a broadcast-triggered reload cannot throw into the
     * broadcaster.
     */
    public void reload() {
        try {
            if (null != adapter) {
                adapter.clear();
                adapter.notifyDataSetChanged();
                loadFirstPage();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * Returns null until onViewCreated has assigned pageList.
     */
    public ListView getListView() {
        if (pageList != null) {
            return pageList.getListView();
        }
        return null;
    }
    protected void loadFirstPage() {
        // 加载第一页
        pageList.setFooterVisibility(false);

        LoadingManager.getInstance().show(getContext());
        // Always requests page 1 with the configured page size of 10.
        OrderEventHub.getOrderList(getOrderType(), 1, pageList.getPageSize(), new RequestCallback() {
                    @Override
            public void onSuccess(String action, Object resultModel, List resultData, String msg, String next) {
                OrderListModel resModel = (OrderListModel) resultModel;
                adapter.addAll(resultData);
                pageList.setLoading(resultData.size() == pageList.getPageSize());
                LoadingManager.getInstance().dismiss();

                // Only a successful first page turns lazy loading off, so later lazy-load triggers
                // do not refetch. The tabs' "FUNC_isNeed_Refresh" broadcast turns it back on. The
                // failure callbacks leave the flag as it was.
                setLazyLoadEnabled(false);
            }

            @Override
            public boolean onError(RequestError requestError) {

                LoadingManager.getInstance().dismiss();
                pageList.setFooterVisibility(true);

                return true;
            }

            @Override
            public void onFailure(String requestTag, String msg, String code) {
                LoadingManager.getInstance().dismiss();
                pageList.setLoading(false);
                pageList.setFooterVisibility(true);
                showToast(msg);
            }

            @Override
            public void onException(String msg) {
                LoadingManager.getInstance().dismiss();
                pageList.setLoading(false);

                pageList.setFooterVisibility(true);
            }
        });
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        // With a null parent, the root element's layout attributes are not resolved against a
        // container. The fragment framework attaches the returned view.
        View rootView = inflater.inflate(R.layout.ycg_order_fragment_layout, null);

        return rootView;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // pageList and the adapter are created here. Every load method uses both.
        this.pageList = (BaseTitPageListLayout) view.findViewById(R.id.pager_list);
        adapter = new OrderListAdapter(activity,getOrderType());

        // The page size of 10 drives the request size, the full-page test in both success
        // callbacks, and the next-page formula in loadMore.
        pageList.setPageSize(10);
        pageList.setAdapter(adapter);
        pageList.setEmptyState(R.drawable.state_empty,"暂无数据");
        pageList.getLinearLayout().setGravity(Gravity.CENTER_HORIZONTAL);
        // The cast only works if the list's inner LinearLayout sits in a RelativeLayout in this
        // layout. The layout is then pushed 60dp down.
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams)pageList.getLinearLayout().getLayoutParams();
        params.topMargin = BannerUtils.dp2px(getContext(), 60f);
        pageList.getLinearLayout().setLayoutParams(params);
        pageList.getEmptyLayout("没有更多了");

        // A transparent selector removes the list's default pressed highlight on rows.
        pageList.getListView().setSelector(activity.getResources().getDrawable(R.color.transparent));
        pageList.setOnPageListener(new OrderPageListener(this));

        // 订单列表item 点击事件
        pageList.setOnItemClickListener(new OrderItemClickListener(this));
    }
}
