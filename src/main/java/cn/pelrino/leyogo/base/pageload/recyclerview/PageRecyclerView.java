/*
 * Compound view that inflates a layout with a RecyclerView and a page index TextView into itself,
 * and attaches a PageScrollListener built with a reference to this view. The adapter and layout
 * manager are passed straight to the inner RecyclerView, and the adapter is also kept in a field.
 * Paging state is held in public fields, with pageSize and pageTotal at -1 until their setters
 * run.
 */
package cn.pelrino.leyogo.base.pageload.recyclerview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.pageload.PageScrollListener;

import cn.pelrino.leyogo.R;

/**
 * 分页列表视图
 * <p>
 */
public class PageRecyclerView extends FrameLayout {


    public RecyclerView recyclerView;
    public TextView pageIndexView;

    public BaseListAdapter adapter;
    public int currentPage;
    public int pageSize = -1;
    public int pageTotal = -1;
    public int lastLoadedPage;

    public PageRecyclerView(Context context) {
        this(context, null);
    }

    public PageRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);

        LayoutInflater.from(getContext()).inflate(R.layout.pageload_layout_page_recyclerview, this);
        recyclerView = findViewById(R.id.pageload_recycler_view);
        pageIndexView = findViewById(R.id.pageload_tv_page_index);
        recyclerView.addOnScrollListener(new PageScrollListener(this));
    }

    public RecyclerView getRecyclerView() {
        return recyclerView;
    }

    public void setAdapter(BaseListAdapter adapter) {
        this.adapter = adapter;
        recyclerView.setAdapter(adapter);
    }

    public void setLayoutManager(RecyclerView.LayoutManager layoutManager) {
        recyclerView.setLayoutManager(layoutManager);
    }

    /**
     * any > 1
     *
     * @param pageSize 每页数据size
     */
    public void setPageSize(int pageSize) {
        // The value is stored as given, with no range check here.
        this.pageSize = pageSize;
    }

    /**
     * any >= 0
     *
     * @param pageTotal 总页数
     */
    public void setPageTotal(int pageTotal) {
        this.pageTotal = pageTotal;
    }

    /**
     * @param pageView obj
     * @return 返回这个对象的总页数，未设置时为-1
     */
    public static int getTotalPageOf(PageRecyclerView pageView) {
        // Reads through the private getter, so the result is -1 until setPageTotal has been
        // called.
        return pageView.getTotalPage();
    }

    /**
     * @return 返回总页数，未设置时为-1
     */
    private int getTotalPage() {
        return pageTotal;
    }
}
