/*
 * A FrameLayout that scrolls all its content vertically to reveal or hide a top view given by
 * setFlexView. Every visible child is made taller by that view's height, so scrolling by up to
 * flexHeight hides it while the rest still fills the layout. onInterceptTouchEvent takes over a
 * vertical drag only when the content can still move that way. onTouchEvent then shifts
 * scrollOffset by each finger step and flings on release, and computeScroll applies the Scroller's
 * positions clamped to 0..flexHeight. Nothing scrolls until setFlexible(true), and
 * snapToFlexHeight hides the top view and marks the layout initialized.
 */
package com.eltetor.baseview.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.animation.DecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.Scroller;

//可伸缩的FrameLayout，可设置一个顶部View(FlexView)，
//手指上下滑动时整体滚动，以伸缩此View
public class FlexibleFrameLayout extends FrameLayout {

	public interface FlexChangeListener{
		
	}
	
	private View flexView;	//可伸缩的View
	private int flexHeight = 0; //View的高度(不伸缩的时候)
	
	private Scroller scroller;	//缓和滑动效果对象
	private int scrollOffset = 0; //滚动偏移量，flexHeight - scrollOffset 为可见高度
	private boolean flexible = false; //是否可伸缩
	private Context context;
	
	private float lastY = 0; //最后一次Y轴位置
	private float lastX = 0; //最后一次X轴位置
	private boolean axisLockEnabled = false;  //是否启用轴锁
	/**
	 * Reset to 0 on each intercepted ACTION_DOWN; a fling on release happens only while it is 0.
	 */
	private int horizontalLock = 0;	  //水平轴锁
	private boolean dragging = false; //是否在拖曳
	
	private VelocityTracker velocityTracker;
	private float lastDeltaY = 0; //最后一次Y偏移量
	/**
	 * Set by the first snapToFlexHeight call; after that, a change in the flex view's height also
	 * re-snaps to the hidden position.
	 */
	private boolean initialized = false; //是否初始化完毕
	
	//Flex回调
	public void setOnFlexChangeListener(FlexChangeListener listener) {
		
	}
	
	public FlexibleFrameLayout(Context context) {
		super(context);
		this.context = context;
		initialize();
	}
	
	public FlexibleFrameLayout(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
		initialize();
	}

	public FlexibleFrameLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		initialize();
	}
	
	private void initialize() {
		scroller = new Scroller(context, new DecelerateInterpolator(),true); //初始化滑动对象
		velocityTracker = VelocityTracker.obtain(); //初始化速度跟踪对象
		
		//为FlexView添加一个全局Layout监听，以便于监听Flex高度的变化
		this.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {			
			@Override
			public void onGlobalLayout() {
				// Runs after every layout pass, but acts only when the flex view's height has
				// changed. It stretches each visible child to the layout height plus flexHeight,
				// e.g. 800 + 200 = 1000, so scrolling 200 still leaves the screen filled.
				if(flexView != null) {
					int newHeight = flexView.getHeight();
					if(newHeight != flexHeight) {
						flexHeight = newHeight;
						if(initialized)
							snapToFlexHeight(); //如果已经初始化，则立刻滚动到flexHeight位置
						for(int i=0; i<getChildCount(); i++) { //调整所有子View的高度
							View view = getChildAt(i);
							if(view.getVisibility() != View.GONE) {
								view.getLayoutParams().height = getHeight() + flexHeight;
								view.setLayoutParams(view.getLayoutParams());								
							}
						}
					}
				}
			}
		});
	}
	
	public void setFlexible(boolean value) {
		this.flexible = value;
	}
	
	//获得当前可见的高度
	public int getCurrentVisibleFlexHeight() {
		return flexHeight - scrollOffset;
	}
	
	//获得FlexView的最大高度
	public int getFlexHeight() {
		return flexHeight;
	}
	
	public View getFlexView() {
		return flexView;
	}
	
	//获得是否可以伸缩
	public boolean getIsFlexible() {
		return flexible;
	}
	
	//设置FlexView
	public void setFlexView(View view) {
		// The height is read at once, so a view not yet laid out gives 0 until onMeasure or the
		// layout listener reads its real height.
		flexHeight = 0;
		flexView = view;
		if(flexView != null)
			flexHeight = flexView.getHeight();
	}
		
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		
		if(flexView != null) {
			flexHeight = flexView.getHeight();
		}
		
		// Children are measured with the parent's height plus flexHeight in the same mode,
		// matching the stretched height that the layout listener sets.
		for(int i=0; i<getChildCount(); i++) {
			View child = getChildAt(i);
			if(child.getVisibility() != GONE) {
				child.measure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(MeasureSpec.getSize(heightMeasureSpec) + flexHeight, MeasureSpec.getMode(heightMeasureSpec)));
			}
		}
		
	}
	
	// get child's layout and set
	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
	}

	@Override
	public void computeScroll() {
		super.computeScroll();

		// While not flexible, Scroller positions are ignored and the scroll stays where it is.
		if(!this.flexible) return;
		
		if(!scroller.computeScrollOffset()) {
			
		} else {
			// Fling positions are clamped to 0..flexHeight and the fling is stopped at either end,
			// so a flick never passes fully shown or fully hidden.
			scrollOffset = scroller.getCurrY();
			if(scrollOffset< 0) {
				scrollOffset =0;
				scroller.forceFinished(true);
			}
			if(scrollOffset>flexHeight) {
				scrollOffset = flexHeight;
				scroller.forceFinished(true);
			}
			scrollTo(0,scrollOffset);			
		}
		this.postInvalidate();
	}	
		
	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
    	
		if(!flexible)  return false;
    	
        switch(ev.getAction()){
	        case MotionEvent.ACTION_DOWN:	//分发按下事件			        	
	        	scroller.forceFinished(true);
	        	lastX = ev.getX();
	        	lastY = ev.getY();	         	
	        	horizontalLock = 0;
	        	dragging = false;
		        break;	        
	        case MotionEvent.ACTION_MOVE:	//分发移动事件			        	
	        	// Distances are measured from the down point or from the last refused move,
	        	// because lastY is updated only in those places.
	        	float dY = ev.getY() - lastY;	        	
	        	float dX = ev.getX() - lastX;	        	
	        	if(axisLockEnabled) {  //轴锁开启
	        		if(Math.abs(dX) > 5) { 
	        			double atan = Math.atan(Math.abs(dY) / Math.abs(dX)) ;
	        			if (atan <= Math.PI/6) { //水平轴锁起效
	        				horizontalLock = 1;
	        			}
	        		}
	        		if(horizontalLock == 1) return false;
	        	}
	        	// A move under 5px is left to the children, and since lastY is kept, small steps
	        	// add up until they pass the threshold.
	        	if(Math.abs(dY) < 5)  { //滑动太少，不作处理			        
		        	return false;
		        }
		        //是否需要接管拖动效果 IOS式拉动
	        	if(dY > 0) { //向下拖动
	        		// Pulling down at offset 0 (fully shown) or up at offset flexHeight (fully
	        		// hidden) leaves the touch to the children and moves lastY to the current
	        		// point.
	        		if(scrollOffset == 0) { //已经到达顶部，不接管滚动事件
	        			lastY = ev.getY();
	        			return false;
	        		}
	        		else { //接管滚动事件
	        			// dragging tells onTouchEvent to fling when the finger lifts.
	        			dragging = true;
	        			return true;
	        		}
	        	} else { //向上拖动
		            if(scrollOffset == flexHeight) { //已经完全收起，不接管滚动事件
	        			lastY = ev.getY();
		                return false;
		            }
		            else { //接管滚动事件
		                dragging = true;
		                return true;
		            }
		        }			        
	        default:
	        	break;
	    }
    	
		return false;
    }
	
	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		
		// Touches are still consumed when not flexible.
		if(!flexible)  return true;
		
		try {
			// Without a measured flex view there is no range to scroll.
			if (this.flexHeight == 0) { 
				return true;
			}
			
			switch (ev.getAction()) {
		        case MotionEvent.ACTION_UP:	//弹起事件
		        case MotionEvent.ACTION_CANCEL:
			        // Only a drag this layout took over flings. The velocity is negated because an
			        // upward finger (negative velocity) must raise scrollOffset, and it is scaled
			        // by 0.8, so -1000 px/s becomes +800. computeScroll clamps the result to
			        // flexHeight.
			        if(dragging)
			        {
			            velocityTracker.addMovement(ev);
			            
			            if(flexible && horizontalLock==0) {
			                velocityTracker.computeCurrentVelocity(1000);
			                float vY = -velocityTracker.getYVelocity();
			                scroller.fling(0,scrollOffset, 0, (int)(vY * 0.8f), 0,0,0,99999999);
			            }			                
			        }
			        break;
		        case MotionEvent.ACTION_DOWN:	//落下事件
		        	scroller.forceFinished(true);
		        	lastY = ev.getY();
		        	break;	        
		        case MotionEvent.ACTION_MOVE:	//移动事件
			        // dY is the step since the previous move, and subtracting it moves the content
			        // with the finger. For example, offset 120 with a 30px downward step gives 90,
			        // kept within 0..flexHeight.
			        float dY = ev.getY() - lastY;
			        lastDeltaY = dY;
			        lastY = ev.getY();
			        velocityTracker.addMovement(ev);
			        //是否需要接管拖动效果 IOS式拉动
		        	if(dY > 0) { //如果向下拖动

		        		if(scrollOffset == 0) { //已经到达顶部，不接管滚动事件
		        			return true;
		        		}
		        		scrollOffset -= (int) dY;
		        		if(scrollOffset < 0)  //负位置，强制回到0
		        			scrollOffset = 0;
		        		scrollTo(0,scrollOffset); //滚动	                            
		            } else { //如果向上拖动
			            if(scrollOffset == flexHeight) { //已经完全收起，不接管滚动事件
			                return true;
			            }
			            scrollOffset -= (int) dY;
			            if(scrollOffset > flexHeight) //超过最大高度，强制回到最大高度
			                scrollOffset = flexHeight;
			            scrollTo(0,scrollOffset); //滚动
			        }
		    	    postInvalidate();
			        return true;
			    default:
			    	break;
		    }
	    }
		catch (Exception e){
			System.out.print("####FlexibleFrameLayout####\n" + "error-->" + e.getMessage());
			this.flexible = false;
		}
		return true;
	}
	
	

	//弹回
	public void snapToFlexHeight() {
		try {
			// Marked initialized even when there is nothing to snap, so later height changes from
			// the layout listener still snap.
			initialized = true;	
			if(this.flexHeight == 0 && flexView == null) return;
			// A height still at 0 is read again from the flex view unless it is GONE, and then the
			// content scrolls by that height to hide it fully.
			if(this.flexHeight == 0 && flexView.getVisibility()!=View.GONE) {
				this.flexHeight = flexView.getHeight();
			}
			scrollTo(0, flexHeight);
			scrollOffset = flexHeight;
		}
		catch (Exception e) {
			e.printStackTrace();
		}
		
	}
}
