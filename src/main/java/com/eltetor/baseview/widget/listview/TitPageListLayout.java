/*
 * Hosts a paged list: it inflates a layout holding a PageListView, an empty-state container and a
 * page-tip text. Most public methods hand straight on to the PageListView. Its own scroll listener
 * first relays events to any listener given through setOnScrollListener. It then works out the
 * page of the last visible row and shows "page/total" in the tip text, only while scrolling and
 * only when totalPage is above zero. Every constructor runs initView, so the child views exist
 * before any other method uses them.
 */
package com.eltetor.baseview.widget.listview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.eltetor.baseview.widget.listview.interfaces.EmptyStateHost;
import com.eltetor.baseview.widget.listview.interfaces.PageCountable;
import com.eltetor.baseview.widget.listview.interfaces.PageLayoutListener;
import com.eltetor.baseview.widget.listview.interfaces.PageListenable;

import eltetor.eltetor.R;

public class TitPageListLayout extends RelativeLayout
		implements PageListenable, EmptyStateHost, PageCountable, PageLayoutListener
{
	protected PageListView pageListView;
	protected LinearLayout emptyContainer;
	protected ImageView emptyImage;
	protected TextView emptyText;
	/**
	 * -1 means no total was given, so getTotalPage falls back to the item count and the page tip
	 * stays hidden, since it needs totalPage above zero.
	 */
	protected int totalPage = -1;
	protected TextView tipsText;
	protected int pageSize = 10;
	protected AbsListView.OnScrollListener scrollListener;
	/**
	 * Together with currentPage, holds the last values the tip was scheduled for, so the text is
	 * re-posted only when one of them changes.
	 */
	private int lastTotalPage;
	private int currentPage;

	public TitPageListLayout(Context paramContext)
	{
		super(paramContext);
		initView();
	}

	public TitPageListLayout(Context paramContext, AttributeSet paramAttributeSet)
	{
		super(paramContext, paramAttributeSet);
		initView();
	}

	public TitPageListLayout(Context paramContext, AttributeSet paramAttributeSet, int paramInt)
	{
		super(paramContext, paramAttributeSet, paramInt);
		initView();
	}

	/**
	 * 绑定滚动事件监听
	 */
	protected void bindScrollListener()
	{
		pageListView.setOnScrollListener(new AbsListView.OnScrollListener()
		{
			@Override
			public void onScroll(AbsListView view, int first, int visibleCount, int totalCount)
			{
				int page;
				if (TitPageListLayout.this.scrollListener != null)
				{
					TitPageListLayout.this.scrollListener.onScroll(view, first, visibleCount, totalCount);
				}
				// Page of the last visible row: first=12, visibleCount=5, pageSize=10 gives
				// (16)/10+1 = 2. A pageSize of zero would throw here.
				page = (first + visibleCount - 1) / pageSize + 1;
				// Without this check, a Runnable would be posted on every scroll frame.
				if ((currentPage != page) || (lastTotalPage != getTotalPage()))
				{
					postDelayed(new Runnable()
					{
						public void run()
						{
							// getTotalPage is read again when the Runnable runs, 100 ms later, and
							// the shown page is capped at that total.
							if (page < getTotalPage())
							{
								tipsText.setText(page + "/" + getTotalPage());
								return;
							}
							tipsText.setText(getTotalPage() + "/" + getTotalPage());
						}
					},100);
					currentPage = page;
					lastTotalPage = getTotalPage();
				}
			}

			@Override
			public void onScrollStateChanged(AbsListView view, final int scrollState)
			{
				if (TitPageListLayout.this.scrollListener != null)
				{
					TitPageListLayout.this.scrollListener.onScrollStateChanged(view, scrollState);
				}
				postDelayed(new Runnable()
				{
					public void run()
					{
						// Hidden when scrolling stops or when no positive total was set through
						// setTotalPage.
						tipsText.setVisibility(scrollState!=SCROLL_STATE_IDLE && totalPage>0?View.VISIBLE:View.GONE);
					}
				},100);
			}
		});
	}

	/**
	 * 获得页数
	 */
	private int getTotalPage()
	{
		// With 25 items, pageSize 10 and one footer: 25/10=2, and the remainder 5 is above 1, so
		// the count is 3. With 21 items the remainder 1 is not above the footer count, so a lone
		// footer adds no page. The larger of this and totalPage is returned.
		int listCount = pageListView.getCount();
		int page = listCount / pageSize;
		if (listCount % pageSize > pageListView.getFooterViewsCount())
			page++;
		return Math.max(totalPage, page);
	}

	public ListView getListView()
	{
		return pageListView;
	}

	public int getPageSize()
	{
		return pageSize;
	}

	public void setAdapter(ListAdapter listAdapter)
	{
		pageListView.setAdapter(listAdapter);
	}

	@Override
	public void setBackgroundColor(int paramInt)
	{
		pageListView.setBackgroundColor(paramInt);
	}

	public void setFooterVisibility(boolean paramBoolean)
	{
		pageListView.setFooterVisibility(paramBoolean);
	}

	public void setHaveMoreData(boolean paramBoolean)
	{
		pageListView.setHaveMoreData(paramBoolean);
	}

	public void setListDividerHeight(int paramInt)
	{
		pageListView.setDividerHeight(paramInt);
	}

	public void setNoscroll(boolean paramBoolean)
	{
		if (pageListView != null)
		{
			pageListView.setNoscroll(paramBoolean);
		}
	}

	public void setOnItemClickListener(AdapterView.OnItemClickListener paramOnItemClickListener)
	{
		pageListView.setOnItemClickListener(paramOnItemClickListener);
	}

	@Override
	public void setOnPageListener(PageListenable.OnPageListener paramOnPageListener)
	{
		pageListView.setOnPageListener(paramOnPageListener);
	}

	/**
	 * Stored rather than set on the list, because bindScrollListener's own listener must stay
	 * attached to drive the page tip; that listener forwards each event here.
	 */
	public void setOnScrollListener(AbsListView.OnScrollListener paramOnScrollListener)
	{
		scrollListener = paramOnScrollListener;
	}

	/**
	 * Must be above zero, since onScroll and getTotalPage divide by it.
	 */
	public void setPageSize(int pageSize)
	{
		this.pageSize = pageSize;
	}

	public void setTotalPage(int totalPage)
	{
		this.totalPage = totalPage;
	}

	/**
	 * 初始化界面
	 */
	private void initView()
	{
		LayoutInflater.from(getContext()).inflate(R.layout.page_listview_layout, this);
		pageListView = (PageListView) findViewById(R.id.lvPageListView);
		emptyContainer = (LinearLayout) findViewById(R.id.llListEmpty);
		emptyImage = (ImageView) findViewById(R.id.ivListEmpty);
		emptyText = (TextView) findViewById(R.id.tvListEmpty);
		tipsText = (TextView) findViewById(R.id.tvPageTips);
		// The container is emptied and handed to the list as its empty view; setEmptyState refills
		// it later.
		emptyContainer.removeAllViews();
		pageListView.setPageEmptyView(emptyContainer);
		this.tipsText.setVisibility(GONE);
		bindScrollListener();
	}

	public void setLoading(boolean paramBoolean)
	{
		pageListView.setLoading(paramBoolean);
	}

	public void resetPages()
	{
		pageListView.resetPages();
	}

	public LinearLayout getEmptyLayout(String noDataTip)
	{
		return pageListView.getEmptyLayout(noDataTip);
	}

	/**
	 * Rebuilds the empty view as the image followed by the text. The returned EmptyState is newly
	 * made and is not filled from the arguments.
	 */
	public EmptyStateHost.EmptyState setEmptyState(int paramInt, String paramString)
	{
		EmptyStateHost.EmptyState localEmptyState = new EmptyStateHost.EmptyState();
		emptyContainer.removeAllViews();
		emptyImage.setImageResource(paramInt);
		emptyContainer.addView(emptyImage);
		emptyText.setText(paramString);
		emptyContainer.addView(emptyText);
		return localEmptyState;
	}
}
