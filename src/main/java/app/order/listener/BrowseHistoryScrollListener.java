/*
 * Drives paging for the browse-history list. When the scroll view reaches its exact bottom, the
 * activity reports more data and no load is running, any footer is replaced by a centered loading
 * spinner and the activity is asked to load the next page. The state it shares with the activity
 * is hasMore, loading and adapter.
 */
package app.order.listener;

import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import lib.common.widget.scroll.BaseNestedScrollView;

import lib.ui.common.view.ClickUtils;

import cn.pelrino.leyogo.R;
import cn.pelrino.leyogo.base.common.PageStickyNestedScrollView;
import cn.pelrino.leyogo.home.component.myorder.activity.BrowseHistoryActivity;

public class BrowseHistoryScrollListener implements PageStickyNestedScrollView.StickyScrollListener {
    public final BrowseHistoryActivity activity;
    public BrowseHistoryScrollListener(BrowseHistoryActivity activity){
        this.activity = activity;
    }
    public void onReachBottom(BaseNestedScrollView parent, int l, int t, int oldLeft, int oldTop) {

        int nestedScrollViewInnerHeight = parent.getChildAt(0).getMeasuredHeight();
        int nestedScrollViewShowHeight = parent.getMeasuredHeight();
        // The bottom is reached when the top offset equals the child height minus the viewport
        // height. For example, 2000px of content in an 800px view reaches the bottom at t=1200.
        // The event fires only on an exact match.
        if (t==(nestedScrollViewInnerHeight-nestedScrollViewShowHeight)){//滑到了底部
            //判断是否还有更多数据,并且当前未处于加载中的状态时加载更多；
            if(activity.hasMore&&!activity.loading){
                activity.adapter.removeAllFooterView();//移除包含的footerView；
                //构建显示的progressBar
                ProgressBar bar = new ProgressBar(activity);
                bar.setIndeterminateDrawable(activity.getResources().getDrawable(R.drawable.brvah_sample_footer_loading_progress));//给bar指定图片样式；
                LinearLayout layout = new LinearLayout(activity);//添加LinearLayout 用于包裹ProgressBar
                layout.addView(bar,new LinearLayout.LayoutParams(60,60));
                layout.setPadding(0, ClickUtils.dpToPx(activity, 10),0,ClickUtils.dpToPx(activity, 10));
                layout.setGravity(Gravity.CENTER);
                activity.adapter.addFooterView(layout);//添加footerView到adapter中；
                activity.loadPage();//加载更多
            }
        }
    }

}
