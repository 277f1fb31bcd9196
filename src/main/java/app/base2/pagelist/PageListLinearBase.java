/*
 * Builds a full-size ListView in code, with a footer row (spinner plus text) and an overlaid
 * empty-state column (image plus text), then drives paging. startLoad or reset asks the
 * OnPageListener for a page. The scroll listener asks for further pages once the last row is
 * visible. finishLoad records whether more pages exist. The loading and hasMore flags are the
 * shared state. While loading is true, updateViews changes nothing, so every onNextPage call must
 * be answered by finishLoad or paging stops. The observer registered in setAdapter re-runs
 * updateViews on every data change.
 */
package app.base2.pagelist;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

/**
 * 分页列表布局
 * <p>
 * 一个 ListView, 底部一行“加载中/没有更多了”, 以及列表为空时显示的 linearLayout (图片 + 文字)。
 * startLoad 加载第一页; 滑到底部且还有更多时调 OnPageListener.onNextPage 加载下一页;
 * 请求返回后调 finishLoad(是否还有下一页)。
 */
public class PageListLinearBase extends RelativeLayout {

    public ListView listView;
    /**
     * 空数据布局, 是本布局的直接子 View (LayoutParams 为 RelativeLayout.LayoutParams)
     */
    public LinearLayout linearLayout;
    public ImageView emptyImage;
    public TextView emptyText;
    public LinearLayout footerView;
    public ProgressBar footerProgress;
    public TextView footerText;

    public ListAdapter adapter;
    public OnPageListener pageListener;
    public AbsListView.OnScrollListener scrollListener;

    /**
     * Only stored and returned here; nothing in this class uses it to decide hasMore.
     */
    public int pageSize = 10;
    /**
     * Starts true so paging can begin; finishLoad overwrites it with the caller's answer, and
     * startLoad sets it back to true.
     */
    public boolean hasMore = true;
    /**
     * True from the moment a page is requested until finishLoad. It stops repeated onScroll events
     * from requesting the same page twice, and makes updateViews a no-op.
     */
    public boolean loading = false;
    public String noMoreTip = "没有更多了";

    /**
     * 加载下一页
     */
    public interface OnPageListener {
        void onNextPage();
    }

    public PageListLinearBase(Context context) {
        super(context);
        initView();
    }

    public PageListLinearBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public PageListLinearBase(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView();
    }

    /**
     * Called from every constructor. The list is added before the empty layout, and RelativeLayout
     * draws later children on top, so the empty layout covers the list when shown.
     */
    public void initView() {
        listView = new ListView(getContext());
        listView.setDividerHeight(0);
        addView(listView, new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        footerView = new LinearLayout(getContext());
        footerView.setOrientation(LinearLayout.HORIZONTAL);
        footerView.setGravity(Gravity.CENTER);
        footerView.setPadding(0, dp(10), 0, dp(10));
        footerProgress = new ProgressBar(getContext());
        footerView.addView(footerProgress, new LinearLayout.LayoutParams(dp(20), dp(20)));
        footerText = new TextView(getContext());
        footerText.setTextSize(14);
        footerText.setTextColor(0xff999999);
        footerText.setPadding(dp(8), 0, 0, 0);
        footerView.addView(footerText);
        // Added before any setAdapter call, so the footer row exists as soon as an adapter is set.
        // getDataCount reads the adapter field, so this row is never counted as data.
        listView.addFooterView(footerView, null, false);

        linearLayout = new LinearLayout(getContext());
        linearLayout.setOrientation(LinearLayout.VERTICAL);
        emptyImage = new ImageView(getContext());
        linearLayout.addView(emptyImage);
        emptyText = new TextView(getContext());
        emptyText.setTextSize(14);
        emptyText.setTextColor(0xff999999);
        emptyText.setGravity(Gravity.CENTER);
        emptyText.setPadding(0, dp(10), 0, 0);
        linearLayout.addView(emptyText);
        // Hidden until updateViews finds zero data rows.
        linearLayout.setVisibility(View.GONE);
        addView(linearLayout, new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        // Hides only the footer's spinner and text; the footer row itself stays in the list with
        // its padding.
        setFooterVisibility(false);

        // Example for the paging check below: 10 data rows plus the footer give totalItemCount 11.
        // With rows 5 to 10 visible, 5 + 6 = 11 >= 11, so the next page is requested.
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                if (scrollListener != null) {
                    scrollListener.onScrollStateChanged(view, scrollState);
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                if (scrollListener != null) {
                    scrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
                }
                // 第一页由 startLoad 或页面自己加载; 这里只在已有数据、最后一行可见时加载下一页
                if (pageListener != null && hasMore && !loading && getDataCount() > 0
                        && firstVisibleItem + visibleItemCount >= totalItemCount) {
                    // Set before onNextPage is called, so scroll events that arrive during the
                    // request cannot trigger another one.
                    loading = true;
                    showFooterLoading();
                    pageListener.onNextPage();
                }
            }
        });
    }

    /**
     * Converts dp to pixels by the display density, truncating the result; at density 2.0, dp(10)
     * gives 20.
     */
    public int dp(float dp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, getResources().getDisplayMetrics());
    }

    public ListView getListView() {
        return listView;
    }

    public int getPageSize() {
        return pageSize;
    }

    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }

    /**
     * The observer keeps the empty layout and footer in step with data changes. A null adapter
     * gets no observer, and getDataCount then reports 0.
     */
    public void setAdapter(ListAdapter listAdapter) {
        this.adapter = listAdapter;
        listView.setAdapter(listAdapter);
        if (listAdapter != null) {
            listAdapter.registerDataSetObserver(new DataSetObserver() {
                @Override
                public void onChanged() {
                    updateViews();
                }

                @Override
                public void onInvalidated() {
                    updateViews();
                }
            });
        }
    }

    /**
     * Counts only the adapter's rows, never the footer; returns 0 when no adapter is set.
     */
    public int getDataCount() {
        return adapter == null ? 0 : adapter.getCount();
    }

    /**
     * 空数据时显示的图片和文字
     */
    public void setEmptyView(int imageResId, String tip) {
        emptyImage.setImageResource(imageResId);
        emptyText.setText(tip);
    }

    /**
     * 没有下一页时底部显示的文字
     */
    public void setNoMoreText(String tip) {
        this.noMoreTip = tip;
        // Refreshes at once so a footer already showing the old text picks up the new one, unless
        // a load is in progress.
        updateViews();
    }

    public void setOnPageListener(OnPageListener listener) {
        this.pageListener = listener;
    }

    public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
        listView.setOnItemClickListener(listener);
    }

    /**
     * Stores the listener so the list's own scroll listener forwards to it, instead of replacing
     * the paging listener.
     */
    public void setOnScrollListener(AbsListView.OnScrollListener listener) {
        this.scrollListener = listener;
    }

    /**
     * 触摸监听加在列表上 (列表占满本布局)
     */
    @Override
    public void setOnTouchListener(View.OnTouchListener listener) {
        listView.setOnTouchListener(listener);
    }

    /**
     * 加载第一页 (调用前由页面清空 adapter)
     */
    public void startLoad() {
        // Unlike the scroll path, this requests a page even when there are no data rows. It does
        // not check the loading flag, so a call during a pending load requests again.
        hasMore = true;
        loading = true;
        // Keeps the empty layout from covering the list while the first page loads; updateViews
        // decides again after finishLoad.
        linearLayout.setVisibility(View.GONE);
        showFooterLoading();
        if (pageListener != null) {
            pageListener.onNextPage();
        }
    }

    /**
     * 列表清空后重新加载第一页
     */
    public void reset() {
        loading = false;
        startLoad();
    }

    /**
     * 一页加载结束
     *
     * @param hasMore 是否还有下一页
     */
    public void finishLoad(boolean hasMore) {
        // Clearing loading lets the next scroll to the bottom request another page. updateViews
        // then shows the empty layout, the loading footer or noMoreTip.
        this.hasMore = hasMore;
        this.loading = false;
        updateViews();
    }

    /**
     * Hides or shows only the spinner and text; the footer row keeps its 10 dp top and bottom
     * padding either way.
     */
    public void setFooterVisibility(boolean visible) {
        footerProgress.setVisibility(visible ? View.VISIBLE : View.GONE);
        footerText.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    public void showFooterLoading() {
        footerProgress.setVisibility(View.VISIBLE);
        footerText.setVisibility(View.VISIBLE);
        footerText.setText("加载中...");
    }

    /**
     * 按数据的有无和是否还有下一页, 切换空数据布局和底部文字
     */
    public void updateViews() {
        // Adapter changes made during a load do not toggle the empty layout; finishLoad runs this
        // update afterwards.
        if (loading) {
            return;
        }
        boolean empty = getDataCount() == 0;
        linearLayout.setVisibility(empty ? View.VISIBLE : View.GONE);
        // No rows: the empty layout shows and the footer is blank. Rows with more pages: spinner
        // and loading text. Rows with no more pages: only noMoreTip.
        if (empty) {
            setFooterVisibility(false);
        } else if (hasMore) {
            showFooterLoading();
        } else {
            footerProgress.setVisibility(View.GONE);
            footerText.setVisibility(View.VISIBLE);
            footerText.setText(noMoreTip);
        }
    }
}
