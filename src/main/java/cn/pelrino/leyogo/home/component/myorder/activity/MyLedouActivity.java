/*
 * Shows the user's Ledou balance, a paged history list, and a dialog listing where the beans came
 * from. onCreate configures the BaseTitPageListLayout, sets loadPage as its page listener and
 * calls startLoad. loadPage requests the page that follows the rows already in the adapter. Each
 * success sets the balance once, replaces the provider list used by the detail dialog, appends
 * history rows and passes finishLoad whether the page was full. firstPage decides whether the
 * loading view is shown and whether the balance is set, and is cleared after the first success.
 */
package cn.pelrino.leyogo.home.component.myorder.activity;

import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.base.BaseActivity;
import app.order.list.LedouListAdapter;
import app.order.list.api.OrderApi;
import app.order.search.LedouDetailDialog;
import app.order.listener.MyLedouItemClickListener;
import app.order.list.model.LeBeanInfo;

import cn.pelrino.leyogo.R;
import cn.pelrino.leyogo.base.common.BaseTitPageListLayout;
import cn.pelrino.leyogo.base.common.YSBNavigationBar;

import com.welvilio.agent.android.engine.external.ActivityInfo;
import com.welvilio.agent.android.engine.external.MethodInfo;

import lib.ui.common.view.ClickUtils;
import app.request.RequestListener;
import app.request.model.LoadRequest;

import java.util.List;

/**
 * 我的乐豆
 */

public class MyLedouActivity extends BaseActivity {


    public YSBNavigationBar navBar;
    public TextView leBeanView; // 乐豆数量

    public LedouListAdapter adapter; // 乐豆列表的adapter
    public BaseTitPageListLayout pageListLayout; //乐豆列表视图
    public TextView detailView;


    public int pageSize = 10; // 每页最多显示10条数据
    public boolean firstPage = true; // 是否是第一页
    /**
     * Null until the first success, then replaced on each success.
     */
    public List<LeBeanInfo.LeBeanProvider> beansOfProviders; // 乐豆来源列表

    @Override
    public void onCreate(Bundle savedInstanceState) {
        ActivityInfo.startTraceActivity(MyLedouActivity.class.getName());
        super.onCreate(savedInstanceState);
        setContentView(R.layout.component_myorder_ledou_activity);

        navBar = (YSBNavigationBar) findViewById(R.id.nav_ledou_bar);
        leBeanView = (TextView) findViewById(R.id.tv_ledou_left_number);
        TextView historyTitle = (TextView) findViewById(R.id.tv_ledou_history_title);
        pageListLayout = (BaseTitPageListLayout) findViewById(R.id.lv_ledou_history_list);
        LinearLayout containerLayout = (LinearLayout) findViewById(R.id.ll_ledou_container);
        detailView = (TextView) findViewById(R.id.tv_ledou_detail);


        navBar.setTitle("乐豆");
        navBar.setDefaultStyle(); // 设置默认的样式

        pageListLayout.setNoMoreText("没有更多了");
        pageListLayout.setPageSize(pageSize);
        // 加载数据的适配器
        adapter = new LedouListAdapter(this);
        pageListLayout.setAdapter(adapter);
        pageListLayout.setEmptyView(R.drawable.img_empty_icon, "暂无数据");

        // Centres the layout's inner LinearLayout and moves it 100dp down by editing its existing
        // params. This needs that view's parent to be a RelativeLayout, or the cast throws.
        pageListLayout.getLinearLayout().setGravity(Gravity.CENTER_HORIZONTAL);
        RelativeLayout.LayoutParams gl = (RelativeLayout.LayoutParams) pageListLayout
                .getLinearLayout().getLayoutParams();
        gl.topMargin = ClickUtils.dpToPx(this, 100.0F);
        pageListLayout.getLinearLayout().setLayoutParams(gl);


        // The dialog shows the provider list from the latest response. Before any response
        // arrives, it opens without copying providers into its adapter.
        detailView.setOnClickListener(v -> {
            LedouDetailDialog dialog = new LedouDetailDialog(this);
            List<LeBeanInfo.LeBeanProvider> providers = beansOfProviders;
            if (providers != null) {
                dialog.adapter.clear();
                dialog.adapter.addAll(providers);
            }
            dialog.show();
        });

        // 乐豆历史记录条目的事件监听
        pageListLayout.setOnItemClickListener(new MyLedouItemClickListener(this));

        // 设置分页事件监听
        pageListLayout.setOnPageListener(() -> {
            loadPage();
        });
        // 加载数据
        pageListLayout.startLoad();

        ActivityInfo.endTraceActivity(MyLedouActivity.class.getName());
    }

    /**
     * 加载数据
     */
    public final void loadPage() {
        // The loading view is shown only until the first success clears firstPage.
        if (firstPage) {
            showLoading();
        }

        // The page number is the adapter's row count divided by pageSize plus one, using integer
        // division; for example, 20 rows give page 3.
        OrderApi.getLeBeanPage(adapter.getCount() / pageSize
                        + 1, pageSize,
                new RequestListener() {

                    @Override
                    public void onEvent(String requestApi, String errorMessage,
                                        String errorTicks) {
                        // Shows the message and ends the load with false, the same value a short
                        // page passes.
                        showMessage(errorMessage);
                        pageListLayout.finishLoad(false);
                    }

                    @Override
                    public void onSuccess(String requestApi, Object response,
                                          List data, String successMessage, String ticks) {
                        LeBeanInfo leBeanInfo = (LeBeanInfo) response;
                        if (firstPage) {
                            // The balance is set only from the first successful response.
                            leBeanView.setText(leBeanInfo.leBean);
                            firstPage = false;
                        }
                        beansOfProviders = leBeanInfo.beansOfProviders;

                        // The static accessors reach the adapter and list layout from inside the
                        // anonymous listener.
                        getAdapter(MyLedouActivity.this)
                                .addAll(leBeanInfo.leBeanConsumptions);

                        // A page with exactly pageSize rows passes true; a shorter one, such as 7
                        // of 10, passes false.
                        getPageListLayout(MyLedouActivity.this).finishLoad(leBeanInfo.leBeanConsumptions
                                .size() == pageSize);
                    }

                    @Override
                    public boolean handle(LoadRequest loadRequest) {
                        //没有数据处理
                        showNoData();
                        // Shows the no-data view and returns true for every load request.
                        return true;
                    }

                    @Override
                    public void onError(String error) {
                        // The retry tap calls loadPage again. The row count is unchanged, so the
                        // same page is requested, and if the first load failed, firstPage is still
                        // true and the loading view shows again.
                        showErrorView(new View.OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                MethodInfo.onClickEventEnter(v, MyLedouActivity.class);
                                loadPage();
                                MethodInfo.onClickEventEnd();
                            }
                        });
                    }
                });
    }


    public static LedouListAdapter getAdapter(MyLedouActivity myLedouActivity) {
        return myLedouActivity.adapter;
    }

    public static BaseTitPageListLayout getPageListLayout(MyLedouActivity myLedouActivity) {
        return myLedouActivity.pageListLayout;
    }


    public static void reload(MyLedouActivity activity) {
        // Neither rows nor firstPage are reset, so this requests the page after the rows already
        // shown.
        activity.loadPage(); // 重新加载数据
    }
}
