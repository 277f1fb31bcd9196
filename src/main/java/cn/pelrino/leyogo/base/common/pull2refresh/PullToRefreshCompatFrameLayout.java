/*
 * Pull-to-refresh container. A head view is inflated at construction and hidden above the top edge
 * with a negative margin once its height is known. Touches are taken over only when pulling is
 * enabled, no refresh is running and the scroll target is at its top. A downward drag past the
 * touch slop then scrolls the whole layout by a damped pull offset. Releasing with the offset at
 * least the head height calls startRefresh, while finishRefresh shows a done text and posts
 * RefreshRunnable 100 ms later.
 */
package cn.pelrino.leyogo.base.common.pull2refresh;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.AnimationDrawable;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewTreeObserver;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.Scroller;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;

import app.base.ui.PullToRefreshListener;
import ui.refresh.RefreshRunnable;

import app.resources.StyleableAttrs;

import cn.pelrino.leyogo.R;

public class PullToRefreshCompatFrameLayout extends FrameLayout {
    public View headView;
    public LinearLayout headLayout;
    public TextView headText;
    public AnimationDrawable refreshAnimation;
    public Boolean headInitialized = false;
    public int touchSlop;
    public float touchStartY = 0;
    // 0: idle, 1: refreshing
    public int refreshState = 0;
    public int headHeight = 0;
    public int pullOffset = 0;
    public Scroller scroller;
    public boolean pullEnabled = true;
    public PullToRefreshListener refreshListener;
    public int scrollableViewId = 0;
    public View scrollTarget;

    /**
     * With no scroll target, or a view of a type not listed, the layout always counts as at the
     * top. An AdapterView with no children also counts as at the top; with children, it needs
     * position 0 first and that item's top at 0.
     */
    public final boolean isAtTop() {
        View view = getScrollableView();
        if (view != null) {
            if (view instanceof AdapterView) {
                int firstItemPos = ((AdapterView) view).getFirstVisiblePosition();
                View firstView = ((AdapterView) view).getChildAt(0);
                if (firstView != null) {
                    return firstItemPos == 0 && firstView.getTop() == 0;
                } else {
                    return true;
                }
            }
            if (view instanceof ScrollView) {
                return ((ScrollView) view).getScrollY() <= 0;
            }
            if (view instanceof RecyclerView) {
                return !view.canScrollVertically(-1);
            }
            if (view instanceof WebView) {
                return ((WebView) view).getScrollY() <= 0;
            }
            if (view instanceof NestedScrollView) {
                return ((NestedScrollView) view).getScrollY() <= 0;
            }
        }
        return true;
    }

    public PullToRefreshCompatFrameLayout(Context context) {
        this(context, null);
    }

    public PullToRefreshCompatFrameLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PullToRefreshCompatFrameLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        scroller = new Scroller(context);
        TypedArray typedArray = context.obtainStyledAttributes(attrs, StyleableAttrs.PullToRefreshCompatFrameLayout);
        // Only the id is stored here and resolved on first use, because XML children have not been
        // added when the constructor runs.
        scrollableViewId = typedArray.getResourceId(0, 0);
        typedArray.recycle();
        initHeadView();
    }

    public void startRefresh() {
        setHeadText("正在刷新");
        // While this is 1, both touch handlers pass events straight through until the state goes
        // back to 0.
        refreshState = 1;
        // Scrolling by exactly -headHeight reveals the whole head, which sits at topMargin
        // -headHeight.
        scrollTo(0, -headHeight);
        if (refreshListener != null) {
            refreshListener.onRefresh();
        }
        refreshAnimation.start();
    }

    public void setHeadTextColor(final int color) {
        post(new Runnable() {
            @Override
            public void run() {
                headText.setTextColor(color);
            }
        });
    }

    public void setHeadText(final String text) {
        // Posting makes the text change run on the UI thread, whichever thread calls this.
        post(new Runnable() {
            @Override
            public void run() {
                headText.setText(text);
            }
        });
    }

    public void finishRefresh() {
        setHeadText("刷新完成");
        // The new Handler uses the calling thread's looper, so the done text stays up for about
        // 100 ms before RefreshRunnable runs.
        new Handler().postDelayed(new RefreshRunnable(this), 100);
    }

    public void initHeadView() {
        if (headInitialized) {
            return;
        }
        headView = LayoutInflater.from(getContext()).inflate(R.layout.pull_refresh_head_layout, null);
        headLayout = (LinearLayout) headView.findViewById(R.id.ll_pull_refresh_head);
        headText = (TextView) headView.findViewById(R.id.tv_pull_refresh_head);
        refreshAnimation = (AnimationDrawable) headView.findViewById(R.id.iv_pull_refresh_head).getBackground();
        // The height is known only after layout, so a one-shot listener reads it, moves the head
        // above the top edge and then removes itself.
        headView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                headHeight = headView.getHeight();
                FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) headView.getLayoutParams();
                params.topMargin = -headHeight;
                headView.setLayoutParams(params);
                headView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
            }
        });
        addView(headView, FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        headInitialized = true;
    }

    @Override
    public void computeScroll() {
        // While the scroller is still running, each frame applies its position and requests
        // another draw.
        if (scroller.computeScrollOffset()) {
            scrollTo(scroller.getCurrX(), scroller.getCurrY());
            postInvalidate();
        }
    }

    public View getScrollableView() {
        // The lookup runs only when no view is cached, so a failed lookup returning null is tried
        // again on the next call.
        if (scrollableViewId != 0 && scrollTarget == null) {
            scrollTarget = findViewById(scrollableViewId);
        }
        return scrollTarget;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if (!pullEnabled) {
            return false;
        }
        if (!isAtTop()) {
            return false;
        }
        if (refreshState != 0) {
            return false;
        }
        // ACTION_DOWN is never intercepted, so the child still receives the start of the gesture;
        // only the start point and hint text are recorded.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            setHeadText("下拉刷新");
            touchStartY = event.getY();
            return false;
        } else if (event.getAction() == MotionEvent.ACTION_MOVE) {
            float moveY = event.getY();
            if (Math.abs(moveY - touchStartY) < touchSlop) {
                return false;
            }
            // Downward moves beyond the slop take over the gesture; upward moves stay with the
            // child.
            if (moveY > touchStartY) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!pullEnabled) {
            return super.onTouchEvent(event);
        }
        if (!isAtTop()) {
            return super.onTouchEvent(event);
        }
        if (refreshState != 0) {
            return super.onTouchEvent(event);
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                touchStartY = event.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                float touchY = event.getY();
                float offsetY = (touchY - touchStartY);
                // With headHeight 100, a 100 px drag gives 80, and at 125 px the linear part
                // reaches 100. After that the damped formula applies, so a 225 px drag gives 110.
                // The branch is chosen by the pullOffset left from the previous move.
                if (offsetY > 0) {
                    if (pullOffset < headHeight) {
                        pullOffset = (int) (offsetY * 0.8f);
                    } else {
                        // past the head height the pull is damped
                        pullOffset = (int) (headHeight + 0.1f * (offsetY - headHeight / 0.8f));
                        setHeadText("松开刷新");
                    }
                } else {
                    pullOffset = 0;
                }
                scrollTo(0, -pullOffset);
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Releasing at or beyond the head height starts a refresh; otherwise the layout
                // snaps back to 0.
                if (pullOffset >= headHeight) {
                    startRefresh();
                } else {
                    scrollTo(0, 0);
                }
            // UP and CANCEL fall through to here and still return true.
            default:
                break;
        }
        return true;
    }

    @Override
    public void setBackgroundColor(int color) {
        // Colours only the head layout and does not call the superclass, so the container's own
        // background is left unchanged.
        headLayout.setBackgroundColor(color);
    }

    public void setOnPullToRefreshListener(PullToRefreshListener listener) {
        refreshListener = listener;
    }

    public void setPullEnable(boolean enable) {
        pullEnabled = enable;
    }

    public void setScrollableView(View view) {
        scrollTarget = view;
        // Clearing the id stops getScrollableView from replacing this view with a lookup.
        scrollableViewId = 0;
    }
}
