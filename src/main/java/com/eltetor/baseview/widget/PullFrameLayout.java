/*
 * Hosts content plus up to four edge views: a head above, a foot below, a left view and a right
 * view. Negative margins park each edge view just outside the layout, and it is revealed by
 * pulling past the content's scroll limits. Each edge keeps an offset (how much is shown) and a
 * size. Touch drags in onTouchEvent, nested pre-scrolls from the registered vertical and
 * horizontal scroll views, external scrollBy calls and scroller frames in computeScroll all change
 * those offsets, and every change goes through the matching apply method, which either scrolls the
 * whole layout or moves the edge's margin and then notifies the PullListener. The apply methods
 * reposition an edge only while the other three offsets are zero, and scrollToPosition closes any
 * other open edge first. The layout is also a nested scrolling child that offers its own drags and
 * flings to its parent first, and every constructor calls initView before the scroller and the
 * over-scroll curves are used.
 */
package com.eltetor.baseview.widget;

import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.OverScroller;

import androidx.core.view.NestedScrollingChild;
import androidx.core.view.NestedScrollingChild2;
import androidx.core.view.NestedScrollingChildHelper;
import androidx.core.view.NestedScrollingParent2;
import androidx.core.view.ViewCompat;

public class PullFrameLayout extends FrameLayout implements NestedScrollingParent2, NestedScrollingChild2 {

    /**
     * Builds the scroller and the two over-scroll curves that map one drag step onto an edge
     * offset; every constructor calls it. Each curve returns the new offset from the current
     * offset (distance), the step (delta) and the edge size (visibleSize); neither curve reads its
     * first argument v.
     */
    public final void initView () {
        context = getContext();
        touchSlop = ViewConfiguration.get( context ).getScaledTouchSlop();
        scroller = new OverScroller( context, new DecelerateInterpolator() );
        // Forward curve, used by head and left: a positive delta opens the edge.
        forwardScrollDelta = new OverScrollCalculator() {
            @Override
            public int computeOverScroll (float v, float delta, int distance, int visibleSize) {
                // Below full size the offset follows delta one to one and is floored at 0; e.g.
                // distance 50 and visibleSize 120: delta 30 gives 80, delta -70 gives 0. A single
                // step may carry the offset past visibleSize, and damping starts only from the
                // next call.
                if ( distance < visibleSize ) {
                    int d = distance + ( int ) delta;
                    if ( d < 0 ) {
                        d = 0;
                    }
                    return d;
                } else {
                    if ( delta > 0 ) {
                        int d;
                        float step = 0.1f;
                        // Past full size each pixel of delta moves the offset by ratio = 0.1 -
                        // (distance - visibleSize) * 0.1 / maxOverScroll, which falls from 0.1 at
                        // full size to 0 at visibleSize + maxOverScroll. With maxOverScroll 100
                        // and visibleSize 120: at distance 120 the ratio is 0.1, so delta 50 adds
                        // 5; at 170 it is about 0.05, so delta 20 adds about 1.
                        float scale = maxOverScroll / step;
                        float subDis = distance - visibleSize;
                        float subDisByScale = subDis / scale;
                        float ratio = step - subDisByScale;
                        d = ( int ) ( distance + ratio * delta );
                        // Hard cap: this branch never returns more than visibleSize +
                        // maxOverScroll, which is 220 with the numbers above.
                        if ( d > visibleSize + maxOverScroll ) {
                            d = ( int ) ( visibleSize + maxOverScroll );
                        }
                        return d;
                    } else {
                        // A negative step while over-pulled retracts one to one, floored at 0.
                        int d = ( int ) ( distance + delta );
                        if ( d < 0 ) {
                            d = 0;
                        }
                        return d;
                    }
                }
            }
        };
        // Backward curve, used by foot and right: the same shape with delta's sign flipped, so a
        // negative delta (finger moving up or left) opens the edge; e.g. distance 0, visibleSize
        // 120 and delta -15 give 15.
        backwardScrollCalculator = new OverScrollCalculator() {
            @Override
            public int computeOverScroll (float v, float delta, int distance, int visibleSize) {
                if ( distance < visibleSize ) {
                    int d = distance + ( int ) -delta;
                    if ( d < 0 ) {
                        d = 0;
                    }
                    return d;
                } else {
                    if ( delta < 0 ) {
                        int d;
                        float step = 0.1f;
                        float scale = maxOverScroll / step;
                        float subDis = distance - visibleSize;
                        float subDisByScale = subDis / scale;
                        float ratio = step - subDisByScale;
                        d = ( int ) ( distance + ratio * -delta );
                        if ( d > visibleSize + maxOverScroll ) {
                            d = ( int ) ( visibleSize + maxOverScroll );
                        }
                        return d;
                    } else {
                        // Past full size a positive delta retracts one to one; e.g. distance 140
                        // and delta 10 give 130, floored at 0.
                        int d = ( int ) ( distance - delta );
                        if ( d < 0 ) {
                            d = 0;
                        }
                        return d;
                    }
                }
            }
        };
        // Head and left share the forward curve, and foot and right share the backward one; each
        // of the four fields is public and can be replaced to change how one edge responds.
        headScrollCalculator = leftScrollCalculator = forwardScrollDelta;
        footScrollCalculator = rightScrollCalculator = backwardScrollCalculator;
    }

    /**
     * Gesture states held in pullState. PULL_DOWN, PULL_UP, PULL_LEFT and PULL_RIGHT mean a drag
     * is moving the head, foot, left or right edge respectively, and only these four make
     * onInterceptTouchEvent take the gesture.
     */
    private static final int PULL_INVALID = 0;
    private static final int PULL_DOWN = 1;
    private static final int PULL_UP = 2;
    private static final int PULL_RIGHT = 3;
    private static final int PULL_LEFT = 4;
    /**
     * Set by onStartNestedScroll, or by resolveGestureDirection before API 21, when a scrollable
     * child owns the vertical or horizontal gesture; each keeps resolveGestureDirection from
     * starting a pull on its axis.
     */
    private static final int PULL_VERTICAL = 5;
    private static final int PULL_HORIZONTAL = 6;
    /**
     * Set by computeScroll while the scroller is running; cleared when it finishes or is stopped.
     */
    private static final int PULL_FLING = 7;

    /**
     * Edge identifiers passed to scrollToPosition, PullListener.onPullChanged and
     * OffsetAdjuster.computeOffset. They are separate from the headPullStyle family of fields,
     * where 0 means scroll the layout and any other value means move the edge view's margin.
     */
    public static final int HEAD_PULL_STYLE = 1;
    public static final int FOOT_PULL_STYLE = 3;
    public static final int LEFT_PULL_STYLE = 0;
    public static final int RIGHT_PULL_STYLE = 2;

    /**
     * Obtained lazily on the first ACTION_DOWN and cleared after each release, so the next gesture
     * starts with no history.
     */
    public volatile VelocityTracker velocityTracker = null;
    /**
     * Upper bound, in pixels per second, passed to computeCurrentVelocity on release.
     */
    public float maxFlingVelocity = ViewConfiguration.get( getContext() ).getScaledMaximumFlingVelocity();
    public OverScroller scroller;
    /**
     * When false, fling() returns at once, so touch releases and nested flings from older children
     * start no scroller motion.
     */
    public boolean flingEnabled = true;
    /**
     * Child registered through setVerticalNestScrollView. Vertical movement goes to it while it
     * can still scroll that way; only the leftover movement opens or closes the head and the foot.
     */
    public View verticalScrollView;
    public View horizontalScrollView;
    /**
     * Edge views, set through setHeadView and its siblings or picked up by id or content
     * description in addView; a null field means that edge does not exist.
     */
    public View headView;
    public View footView;
    public View leftView;
    public View rightView;
    /**
     * Per-edge display mode read by the apply methods: 0 scrolls the whole layout by the offset,
     * and any other value leaves the content still and slides only the edge view.
     */
    public int headPullStyle = 0;
    public int footPullStyle = 0;
    public int leftPullStyle = 0;
    public int rightPullStyle = 0;
    /**
     * Sizes are the edge view's height or width, corrected after layout by onLayout. Offsets are
     * how far each edge is revealed: normally 0 to its size, but a touch drag with no nested
     * parent can push them up to size + maxOverScroll.
     */
    public int headHeight = 0;
    public int headOffset = 0;
    public int footHeight = 0;
    public int footOffset = 0;
    public int leftWidth = 0;
    public int leftOffset = 0;
    public int rightWidth = 0;
    public int rightOffset = 0;
    /**
     * Enable flags checked by gestures, flings and scrollBy. pullDownEnabled and pullUpEnabled
     * govern the head and the foot; pullRightEnabled governs the left view (finger moving right)
     * and pullLeftEnabled governs the right view (finger moving left).
     */
    public boolean pullDownEnabled = false;
    public boolean pullUpEnabled = false;
    public boolean pullLeftEnabled = false;
    public boolean pullRightEnabled = false;
    public Context context;
    public int touchSlop = 0;
    /**
     * Raw screen coordinates at ACTION_DOWN and at the previous event; drags measure total and
     * per-event movement from these.
     */
    public float downX = 0;
    public float downY = 0;
    public float lastX;
    public float lastY;
    public int pullState = PULL_INVALID;
    public PullListener pullListener;
    /**
     * Scroller position applied on the previous computeScroll frame; fling, scrollToPosition and
     * settleScroll each reset these to the scroller's start point.
     */
    public int lastScrollX;
    public int lastScrollY;
    /**
     * Set on ACTION_DOWN; a release within 500 ms of it can count as a click.
     */
    public long touchStartTime = 0;
    public NestedScrollingChildHelper scrollingChildHelper;
    /**
     * Before API 21 only NestedScrollingChild views get nested scrolling enabled, so for other
     * children resolveGestureDirection asks them directly whether they can scroll.
     */
    public boolean preLollipop = Build.VERSION.SDK_INT < 21;
    public OverScrollCalculator headScrollCalculator;
    public OverScrollCalculator footScrollCalculator;
    public OverScrollCalculator leftScrollCalculator;
    public OverScrollCalculator rightScrollCalculator;
    /**
     * How far, in pixels, a drag may pull an edge past its size; the default curves damp movement
     * to zero at size + maxOverScroll.
     */
    public float maxOverScroll = 100;
    public OverScrollCalculator backwardScrollCalculator;
    public OverScrollCalculator forwardScrollDelta;
    /**
     * When non-null, onLayout asks it for a new offset whenever an edge view's laid-out size
     * differs from the stored size; when null the offset is kept unchanged.
     */
    public OffsetAdjuster offsetAdjuster;

    /**
     * Receives the edge constant, the current offset, the old size and the new size, and returns
     * the offset to keep; e.g. an implementation could scale an offset of 60 out of 120 to 75 out
     * of 150.
     */
    public interface OffsetAdjuster {
        public int computeOffset (int type, int originOffset, int originSize, int newSize);
    }

    /**
     * Maps one drag step onto an edge offset. v is the movement since the gesture began (raw
     * distance from ACTION_DOWN for touch, accumulatedScrollY for nested scrolls), delta is the
     * step, distance is the current offset and visibleSize is the edge size; the return value
     * becomes the new offset.
     */
    public interface OverScrollCalculator {
        public int computeOverScroll (float v, float delta, int distance, int visibleSize);
    }

    /**
     * Created on first use, so every nested-child method works no matter which of them is called
     * first.
     */
    private NestedScrollingChildHelper getScrollingChildHelper () {
        if ( scrollingChildHelper == null ) {
            scrollingChildHelper = new NestedScrollingChildHelper( this );
        }
        return scrollingChildHelper;
    }

    /**
     * Each constructor calls initView after the superclass constructor, so getContext() is
     * available inside it.
     */
    public PullFrameLayout (Context context) {
        super( context );
        initView();
    }

    public PullFrameLayout (Context context, AttributeSet attrs) {
        super( context, attrs );
        initView();
    }

    public PullFrameLayout (Context context, AttributeSet attrs, int defStyleAttr) {
        super( context, attrs, defStyleAttr );
        initView();
    }

    /**
     * Closes whichever edge is open at once, without animation.
     */
    public void settle () {
        settleScroll( false );
    }

    /**
     * Starts an unbounded fling from origin 0. lastScrollX/lastScrollY are reset so computeScroll measures
     * steps from that origin. Does nothing while flingEnabled is false.
     */
    public void fling (float speedX, float speedY) {
        String message = "speedX->" + speedX + "   speedY->" + speedY;
        if ( !flingEnabled ) return;
        int type = 0;
        if ( speedX != 0 ) {
            type = type | ViewCompat.SCROLL_AXIS_HORIZONTAL;
        }
        if ( speedY != 0 ) {
            type = type | ViewCompat.SCROLL_AXIS_VERTICAL;
        }
        // Starts a non-touch nested scroll on the moving axes, so computeScroll can offer each
        // step to this layout's own parent first.
        startNestedScroll( type, ViewCompat.TYPE_NON_TOUCH );
        // The scroller starts at 0 with no bounds; computeScroll applies only per-frame
        // differences and clamps the edges to their sizes itself.
        scroller.fling( 0, 0, ( int ) speedX, ( int ) speedY, Integer.MIN_VALUE, Integer.MAX_VALUE, Integer.MIN_VALUE, Integer.MAX_VALUE );
        lastScrollX = 0;
        lastScrollY = 0;
        postInvalidate();
    }

    /**
     * Opens the given edge to its full size at once, because it passes willAnimate false;
     * onTouchEvent uses this to snap an over-pulled edge back to exactly its size.
     */
    public void animateToState (int state) {
        scrollToState( state, false );
    }

    public void scrollToState (int state, boolean willAnimate) {
        scrollToPosition( state, -1, willAnimate );
    }

    /**
     * Moves one edge to position; a negative position or one beyond the edge size means fully
     * open. Any other open edge is closed first without animation, because the apply methods will
     * not move an edge while another is open. A target of 0 closes through settleScroll; any other
     * target is set directly or animated with a scroller fling.
     */
    public void scrollToPosition (int state, int position, boolean willAnimate) {
        // Clears any drag or fling state, so an interrupted gesture does not keep driving the
        // offset.
        pullState = PULL_INVALID;
        switch ( state ) {
            case HEAD_PULL_STYLE:
                if ( footOffset > 0 || rightOffset > 0 || leftOffset > 0 ) {
                    settle();
                }
                // E.g. with headHeight 120, a position of -1 or 500 becomes 120.
                if ( position < 0 || position > headHeight ) {
                    position = headHeight;
                }
                if ( position == headOffset ) {
                    return;
                }
                if ( position == 0 ) {
                    settleScroll( willAnimate );
                    return;
                }
                if ( !willAnimate ) {
                    headOffset = position;
                    updateHeadPosition();
                    return;
                } else {
                    // Scroller Y holds -headOffset, matching computeScroll, where a negative Y
                    // step opens the head. Velocity 5000 covers far more than the distance, and
                    // the scroller clamps the fling's end to the bounds given, so it stops exactly
                    // at -position; e.g. closing from 120 to 40 runs Y from -120 up to -40.
                    if ( headOffset > position ) {
                        scroller.fling( 0, -headOffset, 0, 5000, 0, 0, -headOffset, -position );
                    } else {
                        scroller.fling( 0, -headOffset, 0, -5000, 0, 0, -position, -headOffset );
                    }
                }
                break;
            case FOOT_PULL_STYLE:
                if ( headOffset > 0 || rightOffset > 0 || leftOffset > 0 ) {
                    settle();
                }
                if ( position < 0 || position > footHeight ) {
                    position = footHeight;
                }
                if ( position == footOffset ) {
                    return;
                }
                if ( position == 0 ) {
                    settleScroll( willAnimate );
                    return;
                }
                if ( !willAnimate ) {
                    footOffset = position;
                    updateFootPosition();
                    return;
                } else {
                    // The foot uses +footOffset as scroller Y, so a positive step opens it and a
                    // negative one closes it; left and right below do the same on X with
                    // -leftOffset and +rightOffset.
                    if ( footOffset > position ) {
                        scroller.fling( 0, footOffset, 0, -5000, 0, 0, position, footOffset );
                    } else {
                        scroller.fling( 0, footOffset, 0, 5000, 0, 0, footOffset, position );
                    }
                }
                break;
            case LEFT_PULL_STYLE:
                if ( headOffset > 0 || footOffset > 0 || rightOffset > 0 ) {
                    settle();
                }
                if ( position < 0 || position > leftWidth ) {
                    position = leftWidth;
                }
                if ( position == leftOffset ) {
                    return;
                }
                if ( position == 0 ) {
                    settleScroll( willAnimate );
                    return;
                }
                if ( !willAnimate ) {
                    leftOffset = position;
                    updateLeftPosition();
                    return;
                } else {
                    if ( leftOffset > position ) {
                        scroller.fling( -leftOffset, 0, 5000, 0, -leftOffset, -position, 0, 0 );
                    } else {
                        scroller.fling( -leftOffset, 0, -5000, 0, -position, -leftOffset, 0, 0 );
                    }
                }
                break;
            case RIGHT_PULL_STYLE:
                if ( headOffset > 0 || leftOffset > 0 || footOffset > 0 ) {
                    settle();
                }
                if ( position < 0 || position > rightWidth ) {
                    position = rightWidth;
                }
                if ( position == rightOffset ) {
                    return;
                }
                if ( position == 0 ) {
                    settleScroll( willAnimate );
                    return;
                }
                if ( !willAnimate ) {
                    rightOffset = position;
                    updateRightPosition();
                    return;
                } else {
                    if ( rightOffset > position ) {
                        scroller.fling( rightOffset, 0, -5000, 0, position, rightOffset, 0, 0 );
                    } else {
                        scroller.fling( rightOffset, 0, 5000, 0, rightOffset, position, 0, 0 );
                    }
                }
                break;
            default:
                return;
        }
        // The start values make computeScroll's first delta relative to the fling's start point,
        // and invalidate() schedules the first computeScroll.
        lastScrollX = scroller.getStartX();
        lastScrollY = scroller.getStartY();
        invalidate();
    }

    /**
     * NestedScrollingChild2 methods through which this layout reports its own drags and flings to
     * its parent via the helper; the overloads without a type use TYPE_TOUCH.
     */
    @Override
    public void stopNestedScroll (int type) {
        getScrollingChildHelper().stopNestedScroll( type );
    }

    @Override
    public boolean startNestedScroll (int axes, int type) {
        return getScrollingChildHelper().startNestedScroll( axes, type );
    }

    @Override
    public boolean dispatchNestedPreScroll (int dx, int dy, int[] consumed, int[] offsetInWindow, int type) {
        return getScrollingChildHelper().dispatchNestedPreScroll( dx, dy, consumed, offsetInWindow, type );
    }

    @Override
    public boolean dispatchNestedScroll (int dxConsumed, int dyConsumed, int dxUnconsumed, int dyUnconsumed, int[] offsetInWindow, int type) {
        return getScrollingChildHelper().dispatchNestedScroll( dxConsumed, dyConsumed, dxUnconsumed, dyUnconsumed, offsetInWindow, type );
    }

    @Override
    public boolean hasNestedScrollingParent (int type) {
        return getScrollingChildHelper().hasNestedScrollingParent( type );
    }

    @Override
    public boolean dispatchNestedPreScroll (int dx, int dy, int[] consumed, int[] offsetInWindow) {
        return getScrollingChildHelper().dispatchNestedPreScroll( dx, dy, consumed, offsetInWindow, ViewCompat.TYPE_TOUCH );
    }

    @Override
    public boolean dispatchNestedScroll (int dxConsumed, int dyConsumed, int dxUnconsumed, int dyUnconsumed, int[] offsetInWindow) {
        return getScrollingChildHelper().dispatchNestedScroll( dxConsumed, dyConsumed, dxUnconsumed, dyUnconsumed, offsetInWindow, ViewCompat.TYPE_TOUCH );
    }

    @Override
    public boolean hasNestedScrollingParent () {
        return getScrollingChildHelper().hasNestedScrollingParent( ViewCompat.TYPE_TOUCH );
    }

    @Override
    public boolean startNestedScroll (int axes) {
        return getScrollingChildHelper().startNestedScroll( axes, ViewCompat.TYPE_TOUCH );
    }

    @Override
    public void stopNestedScroll () {
        getScrollingChildHelper().stopNestedScroll( ViewCompat.TYPE_TOUCH );
    }

    /**
     * Measures a child with no size limits and returns {width, height}, or {0, 0} for null; the
     * edge setters use it when no fixed size is given.
     */
    public int[] measureView (View child) {
        if ( child == null ) {
            return new int[]{0, 0};
        }
        int[] sizes = new int[2];
        int spec = MeasureSpec.makeMeasureSpec( 0, MeasureSpec.UNSPECIFIED );
        child.measure( spec, spec );
        sizes[0] = child.getMeasuredWidth();
        sizes[1] = child.getMeasuredHeight();
        return sizes;
    }


    /**
     * Closes the first open edge, checked in the order head, foot, left, right. With the flag set,
     * it flings the scroller from the current offset toward 0 so computeScroll closes the edge
     * over several frames; otherwise it sets the offset to 0 at once. With no edge open, neither
     * path changes anything.
     */
    public void settleScroll (boolean badAnimate) {
        pullState = PULL_INVALID;
        if ( badAnimate ) {
            if ( headOffset > 0 ) {
                // Head: Y runs from -headOffset up to 0 inside [-headHeight, 0]; e.g. offset 80
                // runs -80 to 0, and each positive step shrinks headOffset.
                scroller.fling( 0, -headOffset, 0, 5000, 0, 0, -headHeight, 0 );
            } else if ( footOffset > 0 ) {
                // Foot: Y runs from footOffset down to 0, and each negative step shrinks
                // footOffset.
                scroller.fling( 0, footOffset, 0, -5000, 0, 0, 0, footOffset );
            } else if ( leftOffset > 0 ) {
                scroller.fling( -leftOffset, 0, 5000, 0, -leftOffset, 0, 0, 0 );
            } else if ( rightOffset > 0 ) {
                scroller.fling( rightOffset, 0, -5000, 0, 0, rightOffset, 0, 0 );
            } else {
                return;
            }
            lastScrollX = scroller.getStartX();
            lastScrollY = scroller.getStartY();
            invalidate();
        } else {
            // Without animation the first open edge is zeroed and repositioned immediately, and
            // the update call reports it to the listener.
            if ( headOffset > 0 ) {
                headOffset = 0;
                updateHeadPosition();
            } else if ( footOffset > 0 ) {
                footOffset = 0;
                updateFootPosition();
            } else if ( leftOffset > 0 ) {
                leftOffset = 0;
                updateLeftPosition();
            } else if ( rightOffset > 0 ) {
                rightOffset = 0;
                updateRightPosition();
            }
        }
    }

    /**
     * Hands movement that an edge could not take to the registered child, provided the child can
     * still scroll that way and has nested scrolling enabled. The vertical child is tried first,
     * so when dx and dy are both non-zero at most one axis is applied. Returns true when a child
     * took the movement, and some callers use that to decide whether an edge should move instead.
     */
    public final boolean scrollNestedChildView (int dx, int dy) {
        if ( dy != 0 && verticalScrollView != null && verticalScrollView.canScrollVertically( dy ) && ViewCompat.isNestedScrollingEnabled( verticalScrollView ) ) {
            // An AbsListView is scrolled with smoothScrollBy and a zero duration rather than
            // scrollBy.
            if ( verticalScrollView instanceof AbsListView ) {
                ( ( AbsListView ) verticalScrollView ).smoothScrollBy( dy, 0 );
            } else {
                verticalScrollView.scrollBy( 0, dy );
            }
            return true;
        } else if ( dx != 0 && horizontalScrollView != null && horizontalScrollView.canScrollHorizontally( dx ) && ViewCompat.isNestedScrollingEnabled( horizontalScrollView ) ) {
            if ( horizontalScrollView instanceof AbsListView ) {
                ( ( AbsListView ) horizontalScrollView ).smoothScrollBy( dx, 0 );
            } else {
                horizontalScrollView.scrollBy( dx, 0 );
            }
            return true;
        }
        return false;
    }

    /**
     * Picks the insertion index for a new child so that the edge views stay at the end of the
     * child list, where FrameLayout draws them above the content. Edge views are appended. Any
     * other child whose index falls inside the last count slots is moved in front of them, count
     * being the number of edge views that exist. E.g. content plus head and foot (childCount 3,
     * count 2), adding with index -1: index 3 becomes 1, before both edges.
     */
    public final int adjustChildIndex (View child, int index) {
        int childCount = getChildCount();
        // -1 means append, as in ViewGroup.addView.
        if ( index == -1 ) {
            index = childCount;
        }
        int count = 0;
        if ( child != headView && child != footView && child != leftView && child != rightView ) {
            if ( headView != null ) {
                ++count;
            }
            if ( footView != null ) {
                ++count;
            }
            if ( leftView != null ) {
                ++count;
            }
            if ( rightView != null ) {
                ++count;
            }
        }
        // Indexes at or before childCount - count are left alone; e.g. index 0 still inserts
        // first.
        if ( index > childCount - count ) {
            index -= count;
            if ( index > childCount - count ) {
                index = childCount - count;
            } else if ( index < 0 ) {
                index = 0;
            }
        }
        return index;
    }

    /**
     * Every addView and addViewInLayout overload passes through adjustChildIndex, so content is
     * not placed after the edge views.
     */
    @Override
    public void addView (View child) {
        addView( child, adjustChildIndex( child, -1 ) );
    }

    @Override
    public void addView (View child, int index) {
        super.addView( child, adjustChildIndex( child, index ) );
    }

    @Override
    public void addView (View child, int width, int height) {
        ViewGroup.LayoutParams params = generateDefaultLayoutParams();
        params.width = width;
        params.height = height;
        addView( child, -1, params );
    }

    /**
     * Central addView path. A child that is not already an edge view is installed as an edge
     * instead of a plain child when its id is head_view, foot_view, left_view or right_view in
     * this package, or when its content description is one of those words; this lets layout XML
     * declare edges. Its params are applied first, so the edge setter can read a fixed height or
     * width from them.
     */
    @Override
    public void addView (View child, int index, ViewGroup.LayoutParams params) {
        if ( child != headView && child != footView && child != leftView && child != rightView ) {
            if ( child.getId() == context.getResources().getIdentifier( "head_view", "id", context.getPackageName() ) || ( child.getContentDescription() != null && "head_view".contentEquals( child.getContentDescription() ) ) ) {
                child.setLayoutParams( params );
                setHeadView( child );
                return;
            } else if ( child.getId() == context.getResources().getIdentifier( "foot_view", "id", context.getPackageName() ) || ( child.getContentDescription() != null && "foot_view".contentEquals( child.getContentDescription() ) ) ) {
                child.setLayoutParams( params );
                setFootView( child );
                return;
            } else if ( child.getId() == context.getResources().getIdentifier( "left_view", "id", context.getPackageName() ) || ( child.getContentDescription() != null && "left_view".contentEquals( child.getContentDescription() ) ) ) {
                child.setLayoutParams( params );
                setLeftView( child );
                return;
            } else if ( child.getId() == context.getResources().getIdentifier( "right_view", "id", context.getPackageName() ) || ( child.getContentDescription() != null && "right_view".contentEquals( child.getContentDescription() ) ) ) {
                child.setLayoutParams( params );
                setRightView( child );
                return;
            }
        }
        // The edge setters end here too, through addView(child). The guard above skips the id
        // checks for an edge view, which keeps a setter from calling itself again.
        super.addView( child, adjustChildIndex( child, index ), params );
    }

    @Override
    public void addView (View child, ViewGroup.LayoutParams params) {
        addView( child, -1, params );
    }

    @Override
    public boolean addViewInLayout (View child, int index, ViewGroup.LayoutParams params) {
        return super.addViewInLayout( child, adjustChildIndex( child, index ), params );
    }

    @Override
    public boolean addViewInLayout (View child, int index, ViewGroup.LayoutParams params, boolean preventRequestLayout) {
        return super.addViewInLayout( child, adjustChildIndex( child, index ), params, preventRequestLayout );
    }

    /**
     * After the frame layout places its children, a posted runnable reads each edge view's
     * laid-out size. When that size differs from the stored one, offsetAdjuster may rewrite the
     * offset, the new size is stored and the edge is repositioned without a listener callback.
     * E.g. a head measured at 120 with no width limit but laid out at 150 once its text wraps to
     * the full width: headHeight becomes 150 and, in style 0, its top margin becomes -150.
     */
    @Override
    public void onLayout (boolean changed, int left, int top, int right, int bottom) {
        super.onLayout( changed, left, top, right, bottom );
        // Posting runs the check after the current layout pass, when getHeight and getWidth report
        // the new layout; the margin changes it makes then request another pass.
        post( new Runnable() {
            @Override
            public void run () {
                if ( headView != null ) {
                    int height = headView.getHeight();
                    if ( PullFrameLayout.this.headHeight != height ) {
                        if ( offsetAdjuster != null ) {
                            headOffset = offsetAdjuster.computeOffset( HEAD_PULL_STYLE, headOffset, PullFrameLayout.this.headHeight, height );
                        }
                        PullFrameLayout.this.headHeight = height;
                        applyHeadPosition( false );
                    }
                }
                if ( footView != null ) {
                    int height = footView.getHeight();
                    if ( footHeight != height ) {
                        if ( offsetAdjuster != null ) {
                            footOffset = offsetAdjuster.computeOffset( FOOT_PULL_STYLE, footOffset, footHeight, height );
                        }
                        footHeight = height;
                        applyFootPosition( false );
                    }
                }
                if ( leftView != null ) {
                    int width = leftView.getWidth();
                    if ( leftWidth != width ) {
                        if ( offsetAdjuster != null ) {
                            leftOffset = offsetAdjuster.computeOffset( LEFT_PULL_STYLE, leftOffset, leftWidth, width );
                        }
                        leftWidth = width;
                        applyLeftPosition( false );
                    }
                }
                if ( rightView != null ) {
                    int width = rightView.getWidth();
                    if ( rightWidth != width ) {
                        if ( offsetAdjuster != null ) {
                            rightOffset = offsetAdjuster.computeOffset( RIGHT_PULL_STYLE, rightOffset, rightWidth, width );
                        }
                        rightWidth = width;
                        applyRightPosition( false );
                    }
                }
            }
        } );
    }

    /**
     * The update methods are the apply methods with the listener callback on; the drag, fling and
     * scroll paths use them, while onLayout and onStopNestedScroll call apply directly to
     * reposition without a callback.
     */
    public void updateHeadPosition () {
        applyHeadPosition( true );
    }

    public void updateFootPosition () {
        applyFootPosition( true );
    }

    public void updateLeftPosition () {
        applyLeftPosition( true );
    }

    public void updateRightPosition () {
        applyRightPosition( true );
    }

    /**
     * Positions the head for the current headOffset and, when callback is true, reports it to the
     * PullListener with isPullRelease false. Does nothing without a head view or while another
     * edge is open. The head's layout params must be MarginLayoutParams, which setHeadView
     * provides.
     */
    public void applyHeadPosition (boolean callback) {
        if ( headView == null ) return;
        if ( rightOffset > 0 || leftOffset > 0 || footOffset > 0 ) {
            return;
        }
        if ( headPullStyle == 0 ) {
            // Style 0 keeps the head parked exactly one height above the top; the margin is
            // rewritten only when it differs, so per-frame updates do not request a layout.
            if ( ( ( MarginLayoutParams ) headView.getLayoutParams() ).topMargin != -headHeight ) {
                ( ( MarginLayoutParams ) headView.getLayoutParams() ).topMargin = -headHeight;
                headView.setLayoutParams( headView.getLayoutParams() );
            }
            // Scrolling the whole layout by -headOffset reveals the head and moves the content
            // down with it; e.g. headOffset 30 gives scrollTo(0, -30).
            scrollTo( 0, -headOffset );
        } else {
            ( ( MarginLayoutParams ) headView.getLayoutParams() ).topMargin = headOffset - headHeight;
            // Other styles keep the content still: only the head's top margin moves, to headOffset
            // - headHeight, e.g. 30 - 120 = -90.
            headView.setLayoutParams( headView.getLayoutParams() );
        }
        if ( callback && pullListener != null ) {
            pullListener.onPullChanged( headView, HEAD_PULL_STYLE, headOffset, headHeight, false );
        }
    }

    /**
     * Foot counterpart: style 0 scrolls the layout up by footOffset to bring the foot in from
     * below, and other styles move the foot's bottom margin to footOffset - footHeight.
     */
    public void applyFootPosition (boolean callback) {
        if ( footView == null ) return;
        if ( headOffset > 0 || leftOffset > 0 || rightOffset > 0 ) {
            return;
        }
        if ( footPullStyle == 0 ) {
            if ( ( ( MarginLayoutParams ) footView.getLayoutParams() ).bottomMargin != -footHeight ) {
                ( ( MarginLayoutParams ) footView.getLayoutParams() ).bottomMargin = -footHeight;
                footView.setLayoutParams( footView.getLayoutParams() );
            }
            scrollTo( 0, footOffset );
        } else {
            ( ( MarginLayoutParams ) footView.getLayoutParams() ).bottomMargin = footOffset - footHeight;
            footView.setLayoutParams( footView.getLayoutParams() );
        }
        if ( callback && pullListener != null ) {
            pullListener.onPullChanged( footView, FOOT_PULL_STYLE, footOffset, footHeight, false );
        }
    }

    /**
     * Left counterpart: style 0 scrolls by -leftOffset on X so the layout slides right, and other
     * styles move the left margin to leftOffset - leftWidth.
     */
    public void applyLeftPosition (boolean callback) {
        if ( leftView == null ) return;
        if ( headOffset > 0 || footOffset > 0 || rightOffset > 0 ) {
            return;
        }
        if ( leftPullStyle == 0 ) {
            if ( ( ( MarginLayoutParams ) leftView.getLayoutParams() ).leftMargin != -leftWidth ) {
                ( ( MarginLayoutParams ) leftView.getLayoutParams() ).leftMargin = -leftWidth;
                leftView.setLayoutParams( leftView.getLayoutParams() );
            }
            scrollTo( -leftOffset, 0 );
        } else {
            ( ( MarginLayoutParams ) leftView.getLayoutParams() ).leftMargin = leftOffset - leftWidth;
            leftView.setLayoutParams( leftView.getLayoutParams() );
        }
        if ( callback && pullListener != null ) {
            pullListener.onPullChanged( leftView, LEFT_PULL_STYLE, leftOffset, leftWidth, false );
        }
    }

    /**
     * Right counterpart: style 0 scrolls by rightOffset on X, and other styles move the right
     * margin to rightOffset - rightWidth.
     */
    public void applyRightPosition (boolean callback) {
        if ( rightView == null ) return;
        if ( headOffset > 0 || leftOffset > 0 || footOffset > 0 ) {
            return;
        }
        if ( rightPullStyle == 0 ) {
            if ( ( ( MarginLayoutParams ) rightView.getLayoutParams() ).rightMargin != -rightWidth ) {
                ( ( MarginLayoutParams ) rightView.getLayoutParams() ).rightMargin = -rightWidth;
                rightView.setLayoutParams( rightView.getLayoutParams() );
            }
            scrollTo( rightOffset, 0 );
        } else {
            ( ( MarginLayoutParams ) rightView.getLayoutParams() ).rightMargin = rightOffset - rightWidth;
            rightView.setLayoutParams( rightView.getLayoutParams() );
        }
        if ( callback && pullListener != null ) {
            pullListener.onPullChanged( rightView, RIGHT_PULL_STYLE, rightOffset, rightWidth, false );
        }
    }


    /**
     * Registers the vertical child that gets first claim on vertical movement. Nested scrolling is
     * turned off on the child being replaced and turned on for the new one, except that before API
     * 21 it is enabled only for NestedScrollingChild views. Setting the same view again changes
     * nothing.
     */
    public void setVerticalNestScrollView (View verticalNestScrollView) {
        if ( this.verticalScrollView == verticalNestScrollView ) {
            return;
        }
        if ( this.verticalScrollView != null ) {
            ViewCompat.setNestedScrollingEnabled( this.verticalScrollView, false );
        }
        this.verticalScrollView = verticalNestScrollView;
        if ( this.verticalScrollView != null && ( !preLollipop || this.verticalScrollView instanceof NestedScrollingChild ) ) {
            ViewCompat.setNestedScrollingEnabled( this.verticalScrollView, true );
        }
    }

    /**
     * Horizontal counterpart of setVerticalNestScrollView.
     */
    public void setHorizontalNestScrollView (View horizontalNestScrollView) {
        if ( this.horizontalScrollView == horizontalNestScrollView ) {
            return;
        }
        if ( this.horizontalScrollView != null ) {
            ViewCompat.setNestedScrollingEnabled( this.horizontalScrollView, false );
        }
        this.horizontalScrollView = horizontalNestScrollView;
        if ( this.horizontalScrollView != null && ( !preLollipop || this.horizontalScrollView instanceof NestedScrollingChild ) ) {
            ViewCompat.setNestedScrollingEnabled( this.horizontalScrollView, true );
        }
    }

    /**
     * Enables the foot edge.
     */
    public void setPullUpEnable (boolean pullUpEnable) {
        pullUpEnabled = pullUpEnable;
    }

    /**
     * Enables the head edge.
     */
    public void setPullDownEnable (boolean pullDownEnable) {
        pullDownEnabled = pullDownEnable;
    }

    /**
     * Enables dragging leftward, which reveals the right view.
     */
    public void setPullLeftEnable (boolean pullLeftEnable) {
        pullLeftEnabled = pullLeftEnable;
    }

    /**
     * Enables dragging rightward, which reveals the left view.
     */
    public void setPullRightEnable (boolean pullRightEnable) {
        pullRightEnabled = pullRightEnable;
    }

    /**
     * Applies the same display mode to all four edges: 0 scrolls the layout, and any other value
     * slides only the edge view.
     */
    public void setPullStyle (int pullStyle) {
        headPullStyle = pullStyle;
        footPullStyle = pullStyle;
        leftPullStyle = pullStyle;
        rightPullStyle = pullStyle;
    }

    public void setOnPullListener (PullListener pullListener) {
        this.pullListener = pullListener;
    }

    /**
     * Reports vertical scrollability to parents and to the axis choice on ACTION_DOWN. It is true
     * if the registered child can scroll that way or if an enabled edge can still move. For
     * direction < 0 the edge case is a head not yet fully open or a foot that is open; e.g.
     * headHeight 120 with headOffset 120 gives false from the head.
     */
    @Override
    public boolean canScrollVertically (int direction) {
        if ( verticalScrollView != null && ViewCompat.isNestedScrollingEnabled( verticalScrollView ) && verticalScrollView.canScrollVertically( direction ) ) {
           return true;
        }
        if ( direction < 0 ) {
            return ( pullDownEnabled && headHeight > headOffset ) || ( pullUpEnabled && footOffset > 0 );
        }
        // For direction > 0 it is a head that can still close or a foot that can open further.
        return ( pullDownEnabled && headOffset > 0 ) || ( pullUpEnabled && footHeight > footOffset );
    }

    /**
     * Horizontal counterpart: direction < 0 means the left view can open further or the right view
     * can close.
     */
    @Override
    public boolean canScrollHorizontally (int direction) {
        if ( horizontalScrollView != null && ViewCompat.isNestedScrollingEnabled( horizontalScrollView ) && horizontalScrollView.canScrollHorizontally( direction ) ) {
           return true;
        }
        if ( direction < 0 ) {
            return ( pullLeftEnabled && leftWidth > leftOffset ) || ( pullRightEnabled && rightOffset > 0 );
        }
        return ( pullLeftEnabled && leftOffset > 0 ) || ( pullRightEnabled && rightWidth > rightOffset );
    }

    /**
     * Decides which edge a move gesture drives and stores it in pullState; only ACTION_MOVE
     * counts. Nothing is chosen until the finger has moved at least touchSlop on either axis from
     * ACTION_DOWN. Then an edge that is already open keeps the gesture; otherwise the dominant
     * axis and the finger's direction pick the edge, subject to its enable flag. With isIntercept
     * true an open edge is claimed only when the dominant axis matches it, so a drag across that
     * axis still reaches the children.
     */
    public final void resolveGestureDirection (MotionEvent ev, boolean isIntercept) {
        if ( ev.getAction() != MotionEvent.ACTION_MOVE ) return;
        float currentX = ev.getRawX();
        float currentY = ev.getRawY();
        float xGap = Math.abs( currentX - downX );
        float yGap = Math.abs( currentY - downY );
        // Before API 21 a child that is not a NestedScrollingChild gets the gesture whenever it
        // can scroll toward the finger; e.g. a list that is not at its top, dragged downward, is
        // marked PULL_VERTICAL and the method returns. This block resets pullState first, so it
        // decides again on every move.
        if ( preLollipop && ( verticalScrollView != null && !( verticalScrollView instanceof NestedScrollingChild ) ) ) {
            pullState = PULL_INVALID;
            if ( headHeight > 0 && verticalScrollView.canScrollVertically( -1 ) && currentY > downY ) {
                pullState = PULL_VERTICAL;
                return;
            }
            if ( footHeight > 0 && verticalScrollView.canScrollVertically( 1 ) && currentY < downY ) {
                pullState = PULL_VERTICAL;
                return;
            }
        }
        if ( preLollipop && ( horizontalScrollView != null && !( horizontalScrollView instanceof NestedScrollingChild ) ) ) {
            pullState = PULL_INVALID;
            if ( leftWidth > 0 && horizontalScrollView.canScrollHorizontally( -1 ) && currentX > downX ) {
                pullState = PULL_HORIZONTAL;
                return;
            }
            if ( rightWidth > 0 && horizontalScrollView.canScrollHorizontally( 1 ) && currentX < downX ) {
                pullState = PULL_HORIZONTAL;
                return;
            }
        }
        if ( xGap >= touchSlop || yGap >= touchSlop ) {
            boolean horizontal = xGap > yGap;
            // An open edge keeps the gesture in either direction, so the same drag can close it
            // again.
            if ( pullState != PULL_HORIZONTAL && leftOffset > 0 ) {
                if ( !pullRightEnabled ) return;
                if ( isIntercept && !horizontal ) {
                    return;
                } else pullState = PULL_LEFT;
            } else if ( pullState != PULL_HORIZONTAL && rightOffset > 0 ) {
                if ( !pullLeftEnabled ) return;
                if ( isIntercept && !horizontal ) {
                    return;
                } else pullState = PULL_RIGHT;
            } else if ( pullState != PULL_VERTICAL && headOffset > 0 ) {
                if ( !pullDownEnabled ) return;
                if ( isIntercept && horizontal ) {
                    return;
                } else pullState = PULL_DOWN;
            } else if ( pullState != PULL_VERTICAL && footOffset > 0 ) {
                if ( !pullUpEnabled ) return;
                if ( isIntercept && horizontal ) {
                    return;
                } else pullState = PULL_UP;
            } else if ( horizontal ) {
                // E.g. xGap 30, yGap 10 and touchSlop 16 with no edge open: the gesture is
                // horizontal, and a finger moving right picks PULL_LEFT, revealing the left view,
                // if pullRightEnabled is set.
                if ( pullState != PULL_HORIZONTAL ) {
                    if ( pullRightEnabled && currentX > downX ) {
                        pullState = PULL_LEFT;
                    } else if ( pullLeftEnabled && currentX < downX ) {
                        pullState = PULL_RIGHT;
                    }
                }
            } else if ( pullState != PULL_VERTICAL ) {
                // Vertical: a finger moving down picks PULL_DOWN (head) and one moving up picks
                // PULL_UP (foot); a state set by a nested scroll on this axis blocks both.
                if ( pullDownEnabled && currentY > downY ) {
                    pullState = PULL_DOWN;
                } else if ( pullUpEnabled && currentY < downY ) {
                    pullState = PULL_UP;
                }
            }
        }
    }

    /**
     * Decides when this layout takes a gesture away from its children. It tracks touches only if
     * at least one enabled edge has a view, and it takes the gesture only once
     * resolveGestureDirection has picked one of the four pull states; until then the children
     * receive the events.
     */
    @Override
    public boolean onInterceptTouchEvent (MotionEvent ev) {
        // A new touch stops any running scroller motion and any non-touch nested scroll on this
        // layout and its registered children, so the finger takes over from the current offset.
        if ( ev.getAction() == MotionEvent.ACTION_DOWN ) {
            if ( !scroller.isFinished() ) {
                scroller.forceFinished( true );
            }
            stopNestedScroll( ViewCompat.TYPE_NON_TOUCH );
            if ( verticalScrollView != null ) {
                ViewCompat.stopNestedScroll( verticalScrollView, ViewCompat.TYPE_NON_TOUCH );
            }
            if ( horizontalScrollView != null ) {
                ViewCompat.stopNestedScroll( horizontalScrollView, ViewCompat.TYPE_NON_TOUCH );
            }
        }
        // pullLeftEnabled pairs with rightView and pullRightEnabled with leftView, matching the
        // view each drag direction reveals.
        if ( ( pullDownEnabled && headView != null ) || ( pullUpEnabled && footView != null ) ||
                ( pullLeftEnabled && rightView != null ) || ( pullRightEnabled && leftView != null ) ) {
            switch ( ev.getAction() ) {
                case MotionEvent.ACTION_DOWN:
                    downX = ev.getRawX();
                    downY = ev.getRawY();
                    lastX = ev.getRawX();
                    lastY = ev.getRawY();
                    touchStartTime = System.currentTimeMillis();
                    if ( velocityTracker == null ) {
                        velocityTracker = VelocityTracker.obtain();
                        String obtainMessage = this + " obtain velocityTracker";
                    }
                    velocityTracker.addMovement( ev );
                    String addMessage = this + " add event " + ev;
                    // The nested scroll axes announced to the parent are those on which
                    // canScrollHorizontally or canScrollVertically reports room to move in either
                    // direction.
                    int type = 0;
                    if ( canScrollHorizontally( -1 ) || canScrollHorizontally( 1 ) ) {
                        type = type | ViewCompat.SCROLL_AXIS_HORIZONTAL;
                    }
                    if ( canScrollVertically( -1 ) || canScrollVertically( 1 ) ) {
                        type = type | ViewCompat.SCROLL_AXIS_VERTICAL;
                    }
                    startNestedScroll( type, ViewCompat.TYPE_TOUCH );
                    break;
                case MotionEvent.ACTION_MOVE:
                    resolveGestureDirection( ev, true );
                    // Returns true once an edge has been chosen; from then on the gesture's later
                    // events go to onTouchEvent.
                    return pullState == PULL_DOWN || pullState == PULL_UP || pullState == PULL_RIGHT || pullState == PULL_LEFT;
                case MotionEvent.ACTION_UP:
                    stopNestedScroll( ViewCompat.TYPE_TOUCH );
                    break;
            }
        }
        return super.onInterceptTouchEvent( ev );
    }

    /**
     * Drives an edge while a drag owns the gesture and resolves it on release. Always returns
     * true, so the rest of the gesture keeps arriving here.
     */
    @Override
    public boolean onTouchEvent (MotionEvent event) {
        boolean consume = false;
        switch ( event.getAction() ) {
            // Reached when no child consumed ACTION_DOWN; it repeats the setup
            // onInterceptTouchEvent does, and the event is added to the velocity tracker at the
            // end of this method.
            case MotionEvent.ACTION_DOWN:
                downX = event.getRawX();
                downY = event.getRawY();
                lastX = event.getRawX();
                lastY = event.getRawY();
                touchStartTime = System.currentTimeMillis();
                if ( velocityTracker == null ) {
                    velocityTracker = VelocityTracker.obtain();
                    String obtainMessage = this + " obtain velocityTracker";
                }
                int type = 0;
                if ( canScrollHorizontally( -1 ) || canScrollHorizontally( 1 ) ) {
                    type = type | ViewCompat.SCROLL_AXIS_HORIZONTAL;
                }
                if ( canScrollVertically( -1 ) || canScrollVertically( 1 ) ) {
                    type = type | ViewCompat.SCROLL_AXIS_VERTICAL;
                }
                startNestedScroll( type, ViewCompat.TYPE_TOUCH );
                break;
            // Release: ends the touch nested scroll and resolves the edge that was being driven.
            // The event is added to the tracker here because the shared add at the end is skipped
            // when consume is true.
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                stopNestedScroll( ViewCompat.TYPE_TOUCH );
                consume = true;
                velocityTracker.addMovement( event );
                String addMessage = this + " add event " + event;
                // An edge at or past full size snaps to exactly its size, a closed edge is
                // settled, and one in between stays where it is. Then a fling with the release
                // velocity continues the motion through computeScroll, and the listener hears the
                // release.
                if ( pullState == PULL_DOWN ) {
                    if ( headOffset >= headHeight ) {
                        animateToState( HEAD_PULL_STYLE );
                    } else if ( headOffset <= 0 ) {
                        settle();
                    }
                    velocityTracker.computeCurrentVelocity( 1000, maxFlingVelocity );
                    // The velocity is negated into scroll direction: a downward release at 800
                    // px/s flings Y at -800, and computeScroll applies those negative steps by
                    // first closing an open foot, then scrolling the child, then opening the head.
                    fling( 0, -velocityTracker.getYVelocity() );
                    if ( pullListener != null ) {
                        pullListener.onPullChanged( headView, HEAD_PULL_STYLE, headOffset, headHeight, true );
                    }
                } else if ( pullState == PULL_UP ) {
                    if ( footOffset >= footHeight ) {
                        animateToState( FOOT_PULL_STYLE );
                    } else if ( footOffset <= 0 ) {
                        settle();
                    }
                    velocityTracker.computeCurrentVelocity( 1000, maxFlingVelocity );
                    fling( 0, -velocityTracker.getYVelocity() );
                    if ( pullListener != null ) {
                        pullListener.onPullChanged( footView, FOOT_PULL_STYLE, footOffset, footHeight, true );
                    }
                } else if ( pullState == PULL_LEFT ) {
                    if ( leftOffset >= leftWidth ) {
                        animateToState( LEFT_PULL_STYLE );
                    } else if ( leftOffset <= 0 ) {
                        settle();
                    }
                    velocityTracker.computeCurrentVelocity( 1000, maxFlingVelocity );
                    fling( -velocityTracker.getXVelocity(), 0 );
                    if ( pullListener != null ) {
                        pullListener.onPullChanged( leftView, LEFT_PULL_STYLE, leftOffset, leftWidth, true );
                    }
                } else if ( pullState == PULL_RIGHT ) {
                    if ( rightOffset >= rightWidth ) {
                        animateToState( RIGHT_PULL_STYLE );
                    } else if ( rightOffset <= 0 ) {
                        settle();
                    }
                    velocityTracker.computeCurrentVelocity( 1000, maxFlingVelocity );
                    fling( -velocityTracker.getXVelocity(), 0 );
                    if ( pullListener != null ) {
                        pullListener.onPullChanged( rightView, RIGHT_PULL_STYLE, rightOffset, rightWidth, true );
                    }
                }
                // Reset for the next gesture; clear drops the tracker's history but keeps the
                // instance.
                pullState = PULL_INVALID;
                velocityTracker.clear();
                String clearMessage = this + " clear velocityTracker";
                // A short tap counts as a click: released within 500 ms and less than 50 raw
                // pixels in a straight line from ACTION_DOWN; e.g. moving 30 right and 40 down
                // gives exactly 50, which is not a click.
                if ( System.currentTimeMillis() - touchStartTime <= 500 ) {
                    float upX = event.getRawX();
                    float upY = event.getRawY();
                    int distance = ( int ) Math.sqrt( ( upY - downY ) * ( upY - downY ) + ( upX - downX ) * ( upX - downX ) );
                    if ( distance < 50 ) {
                        performClick();
                    }
                }
                break;
            // Drag step: verticalGap and horizontalGap are the movement since the previous event,
            // and the two offset gaps are the movement since ACTION_DOWN, all in raw screen
            // pixels.
            case MotionEvent.ACTION_MOVE:
                float verticalOffsetGap = event.getRawY() - downY;
                float verticalGap = event.getRawY() - lastY;
                float horizontalOffsetGap = event.getRawX() - downX;
                float horizontalGap = event.getRawX() - lastX;
                // Steps are truncated to whole pixels, and the fraction is not carried to the next
                // event.
                int consumeY = ( int ) verticalGap;
                int consumeX = ( int ) horizontalGap;
                int[] consumed = new int[]{0, 0};
                boolean isDispatch = false;
                long time = System.currentTimeMillis();
                // Only the vertical step is offered to this layout's parent, in scroll sign, so a
                // finger moving down 10 becomes dy -10. What the parent takes comes back in the
                // same sign and is added to the step, so a parent that takes all of it leaves
                // consumeY at 10 + (-10) = 0.
                if ( dispatchNestedPreScroll( 0, -consumeY, consumed, null, ViewCompat.TYPE_TOUCH ) ) {
                    isDispatch = true;
                    consumeX += consumed[0];
                    consumeY += consumed[1];
                }
                String timeMessage = " dispatch use time " + ( System.currentTimeMillis() - time );
                // If no edge has been chosen yet, for instance because the touch came straight to
                // this layout, the direction is chosen here.
                if ( pullState == PULL_INVALID ) {
                    resolveGestureDirection( event, false );
                }
                if ( pullState == PULL_DOWN || pullState == PULL_UP || pullState == PULL_RIGHT || pullState == PULL_LEFT ) {
                    if ( pullState != PULL_DOWN && pullState != PULL_UP ) {
                        if ( consumeX != 0 ) {
                            if ( pullState == PULL_LEFT ) {
                                // The step feeds the edge's curve, with the total since
                                // ACTION_DOWN passed as v.
                                leftOffset = leftScrollCalculator.computeOverScroll( horizontalOffsetGap, consumeX, leftOffset, leftWidth );
                                // With a nested parent present, or one that took part of the step,
                                // the edge is clamped at full size and the excess is passed on as
                                // unconsumed; e.g. leftWidth 100, leftOffset 95 and a step of 10
                                // give 105, so leftOffset becomes 100 and 5 goes to the parent.
                                // Without one, the curve's over-pull is kept and nothing is passed
                                // on.
                                if ( isDispatch || hasNestedScrollingParent( ViewCompat.TYPE_TOUCH ) ) {
                                    if ( leftOffset >= leftWidth ) {
                                        consumeX = leftOffset - leftWidth;
                                        leftOffset = leftWidth;
                                    } else {
                                        consumeX = 0;
                                    }
                                } else {
                                    consumeX = 0;
                                }
                                updateLeftPosition();
                            } else {
                                // rightScrollCalculator defaults to the backward curve, so a
                                // finger moving left opens the right edge.
                                rightOffset = rightScrollCalculator.computeOverScroll( horizontalOffsetGap, consumeX, rightOffset, rightWidth );
                                if ( isDispatch || hasNestedScrollingParent( ViewCompat.TYPE_TOUCH ) ) {
                                    if ( rightOffset >= rightWidth ) {
                                        consumeX = rightOffset - rightWidth;
                                        rightOffset = rightWidth;
                                    } else {
                                        consumeX = 0;
                                    }
                                }
                                updateRightPosition();
                            }
                            // The leftover is reported to the parent in scroll sign.
                            dispatchNestedScroll( 0, 0, -consumeX, 0, null, ViewCompat.TYPE_TOUCH );
                        }
                    } else {
                        if ( consumeY != 0 ) {
                            if ( pullState == PULL_DOWN ) {
                                headOffset = headScrollCalculator.computeOverScroll( verticalOffsetGap, consumeY, headOffset, headHeight );
                                if ( isDispatch || hasNestedScrollingParent( ViewCompat.TYPE_TOUCH ) ) {
                                    if ( headOffset >= headHeight ) {
                                        consumeY = headOffset - headHeight;
                                        headOffset = headHeight;
                                    } else {
                                        consumeY = 0;
                                    }
                                } else {
                                    consumeY = 0;
                                }
                                updateHeadPosition();
                            } else {
                                footOffset = footScrollCalculator.computeOverScroll( verticalOffsetGap, consumeY, footOffset, footHeight );
                                if ( isDispatch || hasNestedScrollingParent( ViewCompat.TYPE_TOUCH ) ) {
                                    if ( footOffset >= footHeight ) {
                                        consumeY = footOffset - footHeight;
                                        footOffset = footHeight;
                                    } else {
                                        consumeY = 0;
                                    }
                                }
                                updateFootPosition();
                            }
                            dispatchNestedScroll( 0, 0, 0, -consumeY, null, ViewCompat.TYPE_TOUCH );
                        }
                    }
                }
                // Remember this event, so the next step is measured from it.
                lastX = event.getRawX();
                lastY = event.getRawY();
                break;
        }
        if ( !consume ) {
            velocityTracker.addMovement( event );
            String addMessage = this + " add event " + event;
        }
        return true;
    }

    /**
     * Applies one frame of scroller motion to the edges and the registered children, and keeps
     * requesting frames until the scroller stops. Each axis's step is offered to this layout's
     * parent first. A positive Y step first closes an open head and passes any excess to the
     * vertical child; otherwise the child scrolls, and if it cannot, the foot opens up to its
     * size. A negative Y step mirrors this with foot, child, head, and X does the same with the
     * left and right views.
     */
    @Override
    public void computeScroll () {
        if ( scroller.computeScrollOffset() ) {
            // Marks that scroller motion is now driving the edges.
            pullState = PULL_FLING;
            int curX = scroller.getCurrX();
            int curY = scroller.getCurrY();
            // The scroller reports absolute positions, and only the change since the previous
            // frame is applied. lastScrollX/lastScrollY hold the previous frame's position.
            int consumeX = curX - lastScrollX;
            int consumeY = curY - lastScrollY;
            int[] consumed = new int[]{0, 0};
            // The parent's share comes back in the same sign and is subtracted.
            if ( dispatchNestedPreScroll( consumeX, consumeY, consumed, null, ViewCompat.TYPE_NON_TOUCH ) ) {
                consumeX -= consumed[0];
                consumeY -= consumed[1];
            }
            if ( consumeY != 0 ) {
                if ( consumeY > 0 ) {
                    if ( pullDownEnabled && headOffset > 0 ) {
                        headOffset -= consumeY;
                        if ( headOffset < 0 ) {
                            // E.g. headOffset 30 and a step of 50: headOffset would be -20, so the
                            // child scrolls 20 down and the head closes at 0.
                            scrollNestedChildView( 0, -headOffset );
                            headOffset = 0;
                        }
                        updateHeadPosition();
                    } else {
                        // The foot opens only if the child could not scroll, and its offset is
                        // capped at footHeight, so a fling never pulls it past full size.
                        if ( !scrollNestedChildView( 0, consumeY ) ) {
                            if ( pullUpEnabled ) {
                                footOffset += consumeY;
                                if ( footOffset > footHeight ) {
                                    footOffset = footHeight;
                                }
                                updateFootPosition();
                            }
                        }
                    }
                } else {
                    if ( pullUpEnabled && footOffset > 0 ) {
                        footOffset += consumeY;
                        if ( footOffset <= 0 ) {
                            scrollNestedChildView( 0, footOffset );
                            footOffset = 0;
                        }
                        updateFootPosition();
                    } else {
                        if ( !scrollNestedChildView( 0, consumeY ) ) {
                            if ( pullDownEnabled ) {
                                headOffset -= consumeY;
                                if ( headOffset > headHeight ) {
                                    headOffset = headHeight;
                                }
                                updateHeadPosition();
                            }
                        }
                    }
                }
            }
            // Horizontal: a positive step closes the left view, then scrolls the child, then opens
            // the right view; a negative step mirrors that.
            if ( consumeX != 0 ) {
                if ( consumeX > 0 ) {
                    if ( pullLeftEnabled && leftOffset > 0 ) {
                        leftOffset -= consumeX;
                        if ( leftOffset < 0 ) {
                            scrollNestedChildView( -leftOffset, 0 );
                            leftOffset = 0;
                        }
                        updateLeftPosition();
                    } else {
                        if ( !scrollNestedChildView( consumeX, 0 ) ) {
                            if ( pullRightEnabled ) {
                                rightOffset += consumeX;
                                if ( rightOffset > rightWidth ) {
                                    rightOffset = rightWidth;
                                }
                                updateRightPosition();
                            }
                        }
                    }
                } else {
                    if ( pullRightEnabled && rightOffset > 0 ) {
                        rightOffset += consumeX;
                        if ( rightOffset <= 0 ) {
                            scrollNestedChildView( rightOffset, 0 );
                            rightOffset = 0;
                        }
                        updateRightPosition();
                    } else {
                        if ( !scrollNestedChildView( consumeX, 0 ) ) {
                            if ( pullLeftEnabled ) {
                                leftOffset -= consumeX;
                                if ( leftOffset > leftWidth ) {
                                    leftOffset = leftWidth;
                                }
                                updateLeftPosition();
                            }
                        }
                    }
                }
            }
            // Requests the next frame; computeScroll runs again as part of drawing.
            postInvalidate();
            // Once finished the state returns to PULL_INVALID; the else branch below handles a
            // scroller that was stopped with forceFinished.
            if ( scroller.isFinished() ) {
                pullState = PULL_INVALID;
            }
            lastScrollX = curX;
            lastScrollY = curY;
        } else {
            if ( pullState == PULL_FLING ) {
                pullState = PULL_INVALID;
            }
        }
    }

    /**
     * Replaces the content scroll: a scrollBy from outside moves the edges and the registered
     * children instead, routed as in computeScroll (a positive step closes the head or left view
     * first, otherwise scrolls the child, otherwise opens the foot or right view). Whenever an
     * edge moves, the scroller and the children's non-touch nested scrolls are stopped first so a
     * running fling does not fight the new position. This layout's own scroll position changes
     * only through the apply methods' scrollTo.
     */
    @Override
    public void scrollBy (int x, int y) {
        if ( x != 0 ) {
            if ( x > 0 ) {
                if ( pullLeftEnabled && leftOffset > 0 ) {
                    scroller.forceFinished( true );
                    if ( verticalScrollView != null ) {
                        ViewCompat.stopNestedScroll( verticalScrollView, ViewCompat.TYPE_NON_TOUCH );
                    }
                    if ( horizontalScrollView != null ) {
                        ViewCompat.stopNestedScroll( horizontalScrollView, ViewCompat.TYPE_NON_TOUCH );
                    }
                    leftOffset -= x;
                    if ( leftOffset < 0 ) {
                        scrollNestedChildView( -leftOffset, 0 );
                        leftOffset = 0;
                    }
                    updateLeftPosition();
                } else {
                    if ( !scrollNestedChildView( x, 0 ) ) {
                        if ( pullRightEnabled ) {
                            scroller.forceFinished( true );
                            if ( verticalScrollView != null ) {
                                ViewCompat.stopNestedScroll( verticalScrollView, ViewCompat.TYPE_NON_TOUCH );
                            }
                            if ( horizontalScrollView != null ) {
                                ViewCompat.stopNestedScroll( horizontalScrollView, ViewCompat.TYPE_NON_TOUCH );
                            }
                            rightOffset += x;
                            if ( rightOffset > rightWidth ) {
                                rightOffset = rightWidth;
                            }
                            updateRightPosition();
                        }
                    }
                }
            } else {
                if ( pullRightEnabled && rightOffset > 0 ) {
                    scroller.forceFinished( true );
                    if ( verticalScrollView != null ) {
                        ViewCompat.stopNestedScroll( verticalScrollView, ViewCompat.TYPE_NON_TOUCH );
                    }
                    if ( horizontalScrollView != null ) {
                        ViewCompat.stopNestedScroll( horizontalScrollView, ViewCompat.TYPE_NON_TOUCH );
                    }
                    rightOffset += x;
                    if ( rightOffset <= 0 ) {
                        scrollNestedChildView( rightOffset, 0 );
                        rightOffset = 0;
                    }
                    updateRightPosition();
                } else {
                    if ( !scrollNestedChildView( x, 0 ) ) {
                        if ( pullLeftEnabled ) {
                            scroller.forceFinished( true );
                            if ( verticalScrollView != null ) {
                                ViewCompat.stopNestedScroll( verticalScrollView, ViewCompat.TYPE_NON_TOUCH );
                            }
                            if ( horizontalScrollView != null ) {
                                ViewCompat.stopNestedScroll( horizontalScrollView, ViewCompat.TYPE_NON_TOUCH );
                            }
                            leftOffset -= x;
                            if ( leftOffset > leftWidth ) {
                                leftOffset = leftWidth;
                            }
                            updateLeftPosition();
                        }
                    }
                }
            }
        }
        if ( y != 0 ) {
            if ( y > 0 ) {
                if ( pullDownEnabled && headOffset > 0 ) {
                    scroller.forceFinished( true );
                    if ( verticalScrollView != null ) {
                        ViewCompat.stopNestedScroll( verticalScrollView, ViewCompat.TYPE_NON_TOUCH );
                    }
                    if ( horizontalScrollView != null ) {
                        ViewCompat.stopNestedScroll( horizontalScrollView, ViewCompat.TYPE_NON_TOUCH );
                    }
                    headOffset -= y;
                    // The head closes first and the overflow goes to the child; e.g. headOffset 10
                    // and y 25 close the head and scroll the child by 15.
                    if ( headOffset < 0 ) {
                        int overflow = headOffset;
                        headOffset = 0;
                        scrollNestedChildView( 0, -overflow );
                    }
                    updateHeadPosition();
                } else {
                    if ( !scrollNestedChildView( 0, y ) ) {
                        if ( pullUpEnabled ) {
                            scroller.forceFinished( true );
                            if ( verticalScrollView != null ) {
                                ViewCompat.stopNestedScroll( verticalScrollView, ViewCompat.TYPE_NON_TOUCH );
                            }
                            if ( horizontalScrollView != null ) {
                                ViewCompat.stopNestedScroll( horizontalScrollView, ViewCompat.TYPE_NON_TOUCH );
                            }
                            footOffset += y;
                            if ( footOffset > footHeight ) {
                                footOffset = footHeight;
                            }
                            updateFootPosition();
                        }
                    }
                }
            } else {
                if ( pullUpEnabled && footOffset > 0 ) {
                    scroller.forceFinished( true );
                    if ( verticalScrollView != null ) {
                        ViewCompat.stopNestedScroll( verticalScrollView, ViewCompat.TYPE_NON_TOUCH );
                    }
                    if ( horizontalScrollView != null ) {
                        ViewCompat.stopNestedScroll( horizontalScrollView, ViewCompat.TYPE_NON_TOUCH );
                    }
                    footOffset += y;
                    if ( footOffset <= 0 ) {
                        int overflow = footOffset;
                        footOffset = 0;
                        scrollNestedChildView( 0, overflow );
                    }
                    updateFootPosition();
                } else {
                    if ( !scrollNestedChildView( 0, y ) ) {
                        if ( pullDownEnabled ) {
                            scroller.forceFinished( true );
                            if ( verticalScrollView != null ) {
                                ViewCompat.stopNestedScroll( verticalScrollView, ViewCompat.TYPE_NON_TOUCH );
                            }
                            if ( horizontalScrollView != null ) {
                                ViewCompat.stopNestedScroll( horizontalScrollView, ViewCompat.TYPE_NON_TOUCH );
                            }
                            headOffset -= y;
                            if ( headOffset > headHeight ) {
                                headOffset = headHeight;
                            }
                            updateHeadPosition();
                        }
                    }
                }
            }
        }
        postInvalidate();
    }

    /**
     * Called by onTouchEvent when a release counts as a tap; it defers to the FrameLayout
     * behaviour.
     */
    @Override
    public boolean performClick () {
        return super.performClick();
    }

    /**
     * Lets the edges take a nested child's scroll before the child does. The scroll is first
     * offered to this layout's parent; if the parent takes some, any over-pulled edge is trimmed
     * back to its size and only the rest is handled here. The remainder moves the head or foot
     * when the target is the registered vertical child, or the left or right view when it is the
     * registered horizontal child. Amounts are added to consumed, which may already hold the
     * parent's share.
     */
    @Override
    public void onNestedPreScroll (View target, int dx, int dy, int[] consumed, int type) {
        if ( !lastEventTag.equals( "onNestedPreScroll2" ) ) {
            lastEventTag = "onNestedPreScroll2";
            String message = lastEventTag + "  this->" + this + "    target->" + target.getClass().getSimpleName();
        }
        boolean dispatch = dispatchNestedPreScroll( dx, dy, consumed, null, type );
        if ( dispatch ) {
            // A parent is taking part, so no edge may stay past full size: each is cut back to at
            // most its size.
            if ( headOffset >= headHeight ) {
                headOffset = headHeight;
                updateHeadPosition();
            }
            if ( footOffset >= footHeight ) {
                footOffset = footHeight;
                updateFootPosition();
            }
            if ( rightOffset >= rightWidth ) {
                rightOffset = rightWidth;
                updateRightPosition();
            }
            if ( leftOffset >= leftWidth ) {
                leftOffset = leftWidth;
                updateLeftPosition();
            }
            int consumedX = consumed[0];
            int consumedY = consumed[1];
            if ( dx != 0 ) {
                dx = dx - consumedX;
            }
            if ( dy != 0 ) {
                dy = dy - consumedY;
            }
            // Nothing is left after the parent's share, so the edges do not move.
            if ( dx == 0 && dy == 0 ) {
                return;
            }
        }
        if ( verticalScrollView != null && target == verticalScrollView ) {
            // accumulatedScrollY is the total movement in finger direction (the negative of dy)
            // since the nested scroll started; it is the curves' v and is reset in
            // onStopNestedScroll. The horizontal branch below adds into the same total.
            accumulatedScrollY -= dy;
            int distance = -dy;
            // The head moves if it is already open, or if the foot is closed, the child is at its
            // top and the content is being pulled down (dy < 0).
            if ( pullDownEnabled && headView != null && ( headOffset > 0 || ( footOffset == 0 && !target.canScrollVertically( -1 ) && dy < 0 ) ) ) {
                // A child that can still scroll up keeps a downward pull for itself.
                if ( target.canScrollVertically( -1 ) && dy < 0 ) {
                    return;
                }
                headOffset = headScrollCalculator.computeOverScroll( accumulatedScrollY, distance, headOffset, headHeight );
                // For fling steps, or with a parent involved, the head stops at its full size and
                // the step is left unconsumed.
                if ( type == ViewCompat.TYPE_NON_TOUCH || dispatch || hasNestedScrollingParent( ViewCompat.TYPE_NON_TOUCH ) ) {
                    if ( headOffset >= headHeight ) {
                        headOffset = headHeight;
                        updateHeadPosition();
                        return;
                    }
                }
                // Otherwise the head reports the step as consumed so the child does not scroll;
                // e.g. headOffset 100 and dy 20 close it to 80 and consume all 20.
                if ( dy > 0 && headOffset < dy ) {
                    consumed[1] += headOffset;
                } else {
                    consumed[1] += dy;
                }
                updateHeadPosition();
                return;
            } else if ( pullUpEnabled && footView != null && ( footOffset > 0 || ( headOffset == 0 && !target.canScrollVertically( 1 ) && dy > 0 ) ) ) {
                if ( target.canScrollVertically( 1 ) && dy > 0 ) {
                    return;
                }
                footOffset = footScrollCalculator.computeOverScroll( accumulatedScrollY, distance, footOffset, footHeight );
                if ( type == ViewCompat.TYPE_NON_TOUCH || dispatch || hasNestedScrollingParent( ViewCompat.TYPE_NON_TOUCH ) ) {
                    if ( footOffset >= footHeight ) {
                        footOffset = footHeight;
                        updateFootPosition();
                        return;
                    }
                }
                if ( dy < 0 && footOffset < distance ) {
                    consumed[1] += -footOffset;
                } else {
                    consumed[1] += dy;
                }
                updateFootPosition();
                return;
            }
        }
        // Horizontal counterpart for the registered horizontal child: dx < 0 with the child at its
        // left end opens the left view, and dx > 0 with the child at its right end opens the right
        // view.
        if ( horizontalScrollView != null && horizontalScrollView == target ) {
            accumulatedScrollY -= dx;
            int distance = -dx;
            if ( pullRightEnabled && leftView != null && ( leftOffset > 0 || ( rightOffset == 0 && !target.canScrollHorizontally( -1 ) && dx < 0 ) ) ) {
                if ( target.canScrollHorizontally( -1 ) && dx < 0 ) {
                    return;
                }
                leftOffset = leftScrollCalculator.computeOverScroll( accumulatedScrollY, distance, leftOffset, leftWidth );
                if ( dx > 0 && leftOffset < dx ) {
                    consumed[0] += leftOffset;
                } else {
                    consumed[0] += dx;
                }
                updateLeftPosition();
            } else if ( pullLeftEnabled && rightView != null && ( rightOffset > 0 || ( leftOffset == 0 && !target.canScrollHorizontally( 1 ) && dx > 0 ) ) ) {
                if ( target.canScrollHorizontally( 1 ) && dx > 0 ) {
                    return;
                }
                rightOffset = rightScrollCalculator.computeOverScroll( accumulatedScrollY, distance, rightOffset, rightWidth );
                if ( dx < 0 && rightOffset < distance ) {
                    consumed[0] += -rightOffset;
                } else {
                    consumed[0] += dx;
                }
                updateRightPosition();
            }
        }
    }

    /**
     * Accepts every nested scroll and starts one on this layout's own parent with the same axes. A
     * vertical scroll whose target can scroll vertically at all sets PULL_VERTICAL, and a
     * horizontal one from the registered horizontal child sets PULL_HORIZONTAL, so
     * resolveGestureDirection does not start a touch pull on that axis while the child scrolls.
     */
    @Override
    public boolean onStartNestedScroll (View child, View target, int nestedScrollAxes, int type) {
        if ( !lastEventTag.equals( "onStartNestedScroll2" ) ) {
            lastEventTag = "onStartNestedScroll2";
            String message = lastEventTag + "  this->" + this + "    target->" + target.getClass().getSimpleName();
        }
        startNestedScroll( nestedScrollAxes, type );
        if ( ( nestedScrollAxes & SCROLL_AXIS_VERTICAL ) != 0 ) {
            if ( target.canScrollVertically( 1 ) || target.canScrollVertically( -1 ) ) {
                pullState = PULL_VERTICAL;
            }
        } else if ( ( nestedScrollAxes & SCROLL_AXIS_HORIZONTAL ) != 0 && target == horizontalScrollView ) {
            if ( target.canScrollHorizontally( 1 ) || target.canScrollHorizontally( -1 ) ) {
                pullState = PULL_HORIZONTAL;
            }
        }
        return true;
    }

    /**
     * Ends the nested scroll. It stops this layout's own nested scroll and clears the gesture
     * state and the accumulated distance. It then trims any over-pull of the first open edge back
     * to its size without a callback and reports that edge to the listener as released. A partly
     * open edge stays where it is.
     */
    @Override
    public void onStopNestedScroll (View target, int type) {
        if ( !lastEventTag.equals( "onStopNestedScroll2" ) ) {
            lastEventTag = "onStopNestedScroll2";
            String message = lastEventTag + "  this->" + this + "    child->" + target.getClass().getSimpleName();
        }
        stopNestedScroll( type );
        pullState = PULL_INVALID;
        accumulatedScrollY = 0;
        if ( headOffset > 0 ) {
            if ( headOffset > headHeight ) {
                headOffset = headHeight;
                applyHeadPosition( false );
            }
            if ( pullListener != null ) {
                pullListener.onPullChanged( headView, HEAD_PULL_STYLE, headOffset, headHeight, true );
            }
        } else if ( footOffset > 0 ) {
            if ( footOffset > footHeight ) {
                footOffset = footHeight;
                applyFootPosition( false );
            }
            if ( pullListener != null ) {
                pullListener.onPullChanged( footView, FOOT_PULL_STYLE, footOffset, footHeight, true );
            }
        } else if ( leftOffset > 0 ) {
            if ( leftOffset > leftWidth ) {
                leftOffset = leftWidth;
                applyLeftPosition( false );
            }
            if ( pullListener != null ) {
                pullListener.onPullChanged( leftView, LEFT_PULL_STYLE, leftOffset, leftWidth, true );
            }
        } else if ( rightOffset > 0 ) {
            if ( rightOffset > rightWidth ) {
                rightOffset = rightWidth;
                applyRightPosition( false );
            }
            if ( pullListener != null ) {
                pullListener.onPullChanged( rightView, RIGHT_PULL_STYLE, rightOffset, rightWidth, true );
            }
        }
    }

    @Override
    public void onNestedScrollAccepted (View child, View target, int nestedScrollAxes, int type) {
        if ( !lastEventTag.equals( "onNestedScrollAccepted2" ) ) {
            lastEventTag = "onNestedScrollAccepted2";
            String message = lastEventTag + "  this->" + this + "    target->" + target.getClass().getSimpleName();
        }
    }

    /**
     * Running finger-direction total for the current nested scroll, passed to the curves as v.
     */
    public int accumulatedScrollY = 0;

    /**
     * Name of the most recent nested-scrolling callback; each callback updates it when the name
     * changes.
     */
    public String lastEventTag = "";

    /**
     * The child's unconsumed remainder is not applied; the edges move only in onNestedPreScroll.
     */
    @Override
    public void onNestedScroll (View target, int dxConsumed, int dyConsumed, int dxUnconsumed, int dyUnconsumed, int type) {
        if ( !lastEventTag.equals( "onNestedScroll2" ) ) {
            lastEventTag = "onNestedScroll2";
            String message = lastEventTag + "  this->" + this + "    target->" + target.getClass().getSimpleName();
        }
    }

    /**
     * Returns false in every case, so the child performs its own fling.
     */
    @Override
    public boolean onNestedPreFling (View target, float velocityX, float velocityY) {
        if ( !lastEventTag.equals( "onNestedPreFling" ) ) {
            lastEventTag = "onNestedPreFling";
            String message = lastEventTag + "  this->" + this + "    target->" + target.getClass().getSimpleName();
        }
        if ( target instanceof NestedScrollingChild2 ) {
            return false;
        }
        return false;
    }

    /**
     * Declines for NestedScrollingChild2 targets. For older targets it runs its own fling with the
     * child's velocity, which computeScroll then routes through the edges and the registered
     * children, and it reports the fling as consumed.
     */
    @Override
    public boolean onNestedFling (View target, float velocityX, float velocityY, boolean consumed) {
        if ( !lastEventTag.equals( "onNestedFling" ) ) {
            lastEventTag = "onNestedFling";
            String message = lastEventTag + "  this->" + this + "    target->" + target.getClass().getSimpleName();
        }
        if ( target instanceof NestedScrollingChild2 ) {
            return false;
        }
        fling( velocityX, velocityY );
        return true;
    }

    /**
     * Nested-child state for this layout itself, kept in the helper.
     */
    @Override
    public void setNestedScrollingEnabled (boolean enabled) {
        getScrollingChildHelper().setNestedScrollingEnabled( enabled );
    }

    @Override
    public boolean isNestedScrollingEnabled () {
        return getScrollingChildHelper().isNestedScrollingEnabled();
    }

    @Override
    public boolean dispatchNestedPreFling (float velocityX, float velocityY) {
        return getScrollingChildHelper().dispatchNestedPreFling( velocityX, velocityY );
    }

    @Override
    public boolean dispatchNestedFling (float velocityX, float velocityY, boolean consumed) {
        return getScrollingChildHelper().dispatchNestedFling( velocityX, velocityY, consumed );
    }

    public int getHeadHeight () {
        return headHeight;
    }

    public int getFootHeight () {
        return footHeight;
    }

    public int getLeftWidth () {
        return leftWidth;
    }

    public int getRightWidth () {
        return rightWidth;
    }

    /**
     * Turns fling() on or off; with it off, releases and nested flings from older children leave
     * the edges where they are.
     */
    public void setFilingEnable (boolean filingEnable) {
        this.flingEnabled = filingEnable;
    }


    /**
     * Told about edge movement: the edge view, its edge constant such as HEAD_PULL_STYLE, its
     * offset and size, and whether the report marks a release (finger up or nested scroll stop)
     * rather than an intermediate position.
     */
    public interface PullListener {
        public void onPullChanged (View pullPositionView, int direction, int offset, int height, boolean isPullRelease);
    }

    /**
     * Untyped nested parent callbacks; the start, pre-scroll, scroll and stop versions forward to
     * their typed counterparts with TYPE_TOUCH.
     */
    @Override
    public boolean onStartNestedScroll (View child, View target, int nestedScrollAxes) {
        if ( !lastEventTag.equals( "onStartNestedScroll" ) ) {
            lastEventTag = "onStartNestedScroll";
            String message = lastEventTag + "  this->" + this + "    target->" + target.getClass().getSimpleName();
        }
        return onStartNestedScroll( child, target, nestedScrollAxes, ViewCompat.TYPE_TOUCH );
    }

    @Override
    public void onNestedPreScroll (View target, int dx, int dy, int[] consumed) {
        if ( !lastEventTag.equals( "onNestedPreScroll" ) ) {
            lastEventTag = "onNestedPreScroll";
            String message = lastEventTag + "  this->" + this + "    target->" + target.getClass().getSimpleName();
        }
        onNestedPreScroll( target, dx, dy, consumed, ViewCompat.TYPE_TOUCH );
    }

    @Override
    public void onNestedScroll (View target, int dxConsumed, int dyConsumed, int dxUnconsumed, int dyUnconsumed) {
        if ( !lastEventTag.equals( "onNestedScroll" ) ) {
            lastEventTag = "onNestedScroll";
            String message = lastEventTag + "  this->" + this + "    target->" + target.getClass().getSimpleName();
        }
        onNestedScroll( target, dxConsumed, dyConsumed, dxUnconsumed, dyUnconsumed, ViewCompat.TYPE_TOUCH );
    }

    @Override
    public void onStopNestedScroll (View target) {
        if ( !lastEventTag.equals( "onStopNestedScroll" ) ) {
            lastEventTag = "onStopNestedScroll";
            String message = lastEventTag + "  this->" + this + "    child->" + target.getClass().getSimpleName();
        }
        onStopNestedScroll( target, ViewCompat.TYPE_TOUCH );
    }

    @Override
    public void onNestedScrollAccepted (View child, View target, int axes) {
        if ( !lastEventTag.equals( "onNestedScrollAccepted" ) ) {
            lastEventTag = "onNestedScrollAccepted";
            String message = lastEventTag + "  this->" + this + "    target->" + target.getClass().getSimpleName();
        }
    }

    /**
     * Inflates the layout resource with this as parent, so its root gets FrameLayout params
     * without being attached, and installs it as the foot.
     */
    public void setFootView (final int footView) {
        setFootView( LayoutInflater.from( context ).inflate( footView, this, false ) );
    }

    public void setHeadView (final int headView) {
        setHeadView( LayoutInflater.from( context ).inflate( headView, this, false ) );
    }

    /**
     * Replaces the foot: the old one is removed and its height zeroed, and null leaves no foot.
     * The foot is then given full width, its height (fixed or wrap-content), bottom gravity and a
     * bottom margin of minus that height, which parks it just below the layout. onLayout later
     * corrects the height if the real layout differs.
     */
    public void setFootView (View footView) {
        if ( this.footView != null ) {
            removeView( this.footView );
            this.footHeight = 0;
        }
        if ( footView == null ) {
            return;
        }
        this.footView = footView;
        boolean noInitLayoutMeasure = false;
        // The height comes from the params when it is a positive fixed value; e.g. height 80 gives
        // footHeight 80 and a fixed-height foot, while WRAP_CONTENT (-2) or MATCH_PARENT (-1) fall
        // back to measuring with no limits.
        if ( this.footView.getLayoutParams() == null || this.footView.getLayoutParams().height <= 0 ) {
            footHeight = measureView( this.footView )[1];
        } else {
            footHeight = this.footView.getLayoutParams().height;
            noInitLayoutMeasure = true;
        }
        LayoutParams params = new LayoutParams( ViewGroup.LayoutParams.MATCH_PARENT, noInitLayoutMeasure ? footHeight : ViewGroup.LayoutParams.WRAP_CONTENT );
        params.setMargins( 0, 0, 0, -footHeight );
        params.gravity = Gravity.BOTTOM;
        this.footView.setLayoutParams( params );
        // Being the foot, it skips the id checks in addView and is appended after the content.
        addView( this.footView );
    }

    /**
     * Head counterpart: a top margin of minus its height parks it just above the layout, using
     * FrameLayout's default top gravity.
     */
    public void setHeadView (View headView) {
        if ( this.headView != null ) {
            removeView( this.headView );
            this.headHeight = 0;
        }
        if ( headView == null ) {
            return;
        }
        this.headView = headView;
        boolean noInitLayoutMeasure = false;
        if ( this.headView.getLayoutParams() == null || this.headView.getLayoutParams().height <= 0 ) {
            headHeight = measureView( this.headView )[1];
        } else {
            headHeight = this.headView.getLayoutParams().height;
            noInitLayoutMeasure = true;
        }
        LayoutParams params = new LayoutParams( ViewGroup.LayoutParams.MATCH_PARENT, noInitLayoutMeasure ? headHeight : ViewGroup.LayoutParams.WRAP_CONTENT );
        params.setMargins( 0, -headHeight, 0, 0 );
        this.headView.setLayoutParams( params );
        addView( this.headView );
    }

    /**
     * Inflate-and-install versions for the side edges, working like setFootView(int).
     */
    public void setLeftView (final int leftView) {
        setLeftView( LayoutInflater.from( context ).inflate( leftView, this, false ) );
    }

    public void setRightView (final int rightView) {
        setRightView( LayoutInflater.from( context ).inflate( rightView, this, false ) );
    }

    /**
     * Left counterpart: width from fixed params or from measuring, full height, start gravity and
     * a left margin of minus the width.
     */
    public void setLeftView (View leftView) {
        if ( this.leftView != null ) {
            removeView( this.leftView );
            this.leftWidth = 0;
        }
        if ( leftView == null ) {
            return;
        }
        this.leftView = leftView;
        boolean noInitLayoutMeasure = false;
        if ( this.leftView.getLayoutParams() == null || this.leftView.getLayoutParams().width <= 0 ) {
            leftWidth = measureView( this.leftView )[0];
        } else {
            leftWidth = this.leftView.getLayoutParams().width;
            noInitLayoutMeasure = true;
        }
        LayoutParams params = new LayoutParams( noInitLayoutMeasure ? leftWidth : ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT );
        params.setMargins( -leftWidth, 0, 0, 0 );
        params.gravity = Gravity.START;
        this.leftView.setLayoutParams( params );
        addView( this.leftView );
    }

    /**
     * Right counterpart: end gravity and a right margin of minus the width park it just past the
     * right edge.
     */
    public void setRightView (View rightView) {
        if ( this.rightView != null ) {
            removeView( this.rightView );
            this.rightWidth = 0;
        }
        if ( rightView == null ) {
            return;
        }
        this.rightView = rightView;
        boolean noInitLayoutMeasure = false;
        if ( this.rightView.getLayoutParams() == null || this.rightView.getLayoutParams().width <= 0 ) {
            rightWidth = measureView( this.rightView )[0];
        } else {
            rightWidth = this.rightView.getLayoutParams().width;
            noInitLayoutMeasure = true;
        }
        LayoutParams params = new LayoutParams( noInitLayoutMeasure ? rightWidth : ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT );
        params.setMargins( 0, 0, -rightWidth, 0 );
        params.gravity = Gravity.END;
        this.rightView.setLayoutParams( params );
        addView( this.rightView );
    }

    public void setExtraViewSizeChangeListener (OffsetAdjuster adjuster) {

    }
}
