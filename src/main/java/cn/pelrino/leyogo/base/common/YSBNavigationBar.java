/*
 * A title bar with left, middle and right areas, inflated from base_leyogo_navigationbar. Its
 * child views are cached in a NavigationViews holder. initView inflates the layout, hides both
 * right-side widgets and makes the left area a back button. The constructors that take attributes
 * then apply the style, title, marquee and right-side settings from
 * StyleableAttrs.YSBNavigationBar. All later setters act on the cached views. applyStyle colors
 * the title and the right-side text, and for the default style it also colors the activity's
 * status bar.
 */
package cn.pelrino.leyogo.base.common;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.popup.BackClickListener;

import app.resources.StyleableAttrs;

import cn.pelrino.leyogo.R;

public class YSBNavigationBar extends LinearLayout
{    // 导航条主页面，包含了左中右3个部分
    /**
     * Set in initView rather than in the constructors. setCustomAttributes reads it, so it can
     * only run after initView.
     */
    public Context context;
    public NavigationViews views;

	public YSBNavigationBar(Context context) {
		super(context);

		// Only the constructors that take attributes apply styling. A bar built in code keeps the
		// colors from the inflated layout until applyStyle is called.
		initView();
	}

	public YSBNavigationBar(Context context, AttributeSet attrs) {
		super(context, attrs);

		initView();
		setCustomAttributes(attrs);
	}

	public YSBNavigationBar(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);

		initView();
		setCustomAttributes(attrs);
	}

    public final void initView() {
        context = getContext();
        LayoutInflater inflater = LayoutInflater.from(this.getContext());
        View view = inflater.inflate(R.layout.base_leyogo_navigationbar, this);
        views = new NavigationViews(view);
        // Both right-side widgets start hidden. setRightText or setRightImageView makes one of
        // them visible.
        views.rightImage.setVisibility(View.GONE);
        views.rightText.setVisibility(View.GONE);
        // The left area acts as a back button by default. setLeftListener replaces this.
        views.leftLayout.setOnClickListener(new BackClickListener(this));
    }

	/**
	 * 设置目标对象的自定义属性。
	 * @param attrs	对象的自定义属性
	 */
	private void setCustomAttributes(AttributeSet attrs){
		TypedArray a = context.obtainStyledAttributes(attrs,
				StyleableAttrs.YSBNavigationBar);

		// Index 0 holds the style, defaulting to 1, the default white style. Applying it first
		// means the text colors it sets are in place before any right text is added.
		int style = a.getInt(0	, 1);
        applyStyle(style);

		String title = a.getString(4);
		if (title != null) {
		    setTitle(title);
		}

		// Marquee is off unless the attribute enables it. This clears the focused flag that
		// MarqueeTextView sets during construction.
		boolean marqueeEnable = a.getBoolean(5	, false);
		setTitleMarqueeEnable(marqueeEnable);

		// A right text takes precedence. The right icon is read only when no right text is given.
		String rightTitle = a.getString(2);
		if (rightTitle!=null){
            setRightText(rightTitle);

            // Color.WHITE is -1 as an int, so an absent color and an explicit white both fail the
            // check below. Either way the text keeps its current color.
            int rightColor = a.getColor(3	, Color.WHITE);
            if(rightColor != -1){
                setRightTextColor(rightColor);
            }
		}else {
			// 未设置右边文字时才设置右边图标
			int rightIcon = a.getResourceId(1, -1);
			// getResourceId returns the -1 default when the attribute is absent. Valid resource
			// IDs are positive, so only a real icon passes.
			if (rightIcon > 0) {
				setRightImageView(rightIcon);
			}
		}
		
		a.recycle();
	}

	/**
	 * 设置导航条右边的文字按钮
	 * @param rightText 按钮上显示的文字内容
	 */
	public TextView setRightText(String rightText){
		views.rightText.setVisibility(View.VISIBLE);
		views.rightText.setText(rightText);
		return views.rightText;
	}

	/**
	 * 设置导航条右边的文字按钮，这种方式不仅显示文字，还处理点击事件
	 * @param rightText 按钮上显示的文字内容
	 * @param listener 按钮的点击事件
	 */
    public TextView setRightTextWithListener(String rightText, View.OnClickListener listener) {
        views.rightText.setText(rightText);
        views.rightText.setOnClickListener(listener);
        views.rightText.setVisibility(View.VISIBLE);

        return views.rightText;
    }

	/**
	 * 应用导航条样式
	 * @param styleId 导航条样式ID
	 */
	public void applyStyle(int styleId){
		// -1 is opaque white as a color int. Any style other than 1 or 2 therefore makes the title
		// and right text white without changing the background.
		int textColor = -1;

		switch (styleId) {
		case 1:     // 默认样式
			views.rootLayout.setBackgroundColor(getResources().getColor(R.color._ffffff));
			views.leftIcon.setImageResource(R.drawable.arrow_left);
			textColor = getResources().getColor(R.color._222222);
            // The default style paints the status bar white. setStatusBar is called with false,
            // which applies the light-status-bar flag.
            setStatusBar(R.color._ffffff, false);

			break;
		case 2:     // 透明样式
            views.rootLayout.setBackgroundColor(getResources().getColor(R.color._00ffffff));
			views.leftIcon.setImageResource(R.drawable.nav_header_left_arrow);
			textColor = Color.WHITE;
			break;
		default:
			break;
		}

		// Only TextViews that are already in the right area get the new color. Views added later
		// through addRightView keep their own color.
		views.titleView.setTextColor(textColor);

		LinearLayout rightLayout = getRightLayout();
		for (int i = 0; i < rightLayout.getChildCount(); i++) {
			View child = rightLayout.getChildAt(i);
			if(child instanceof TextView){
				((TextView)child).setTextColor(textColor);
			}
		}
	}

    public void setStatusBar(int statusBarColor, boolean isLight) {
        // The status bar can only be changed when the bar's context is an Activity. In any other
        // context this method does nothing.
        if (context instanceof Activity) {
            // From API 23, the window draws its own status bar background in the given color. On
            // older versions, the status bar is made translucent instead, and the color argument
            // is not used.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                //6.0
                Window window = ((Activity) getContext()).getWindow();
                window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                window.setStatusBarColor(getResources().getColor(statusBarColor));
                View view = (((Activity) getContext()).getWindow().getDecorView());
                // isLight true sets only LAYOUT_STABLE, and false sets LIGHT_STATUS_BAR. Either
                // way the whole system UI flag set is replaced by this one flag.
                view.setSystemUiVisibility(isLight ? View.SYSTEM_UI_FLAG_LAYOUT_STABLE : View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
            } else {
                Window window = ((Activity) getContext()).getWindow();
                window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
                // getRootView is overridden to return rootLayout, so this calls the standard
                // getRootView on rootLayout. That returns the top view of the window, which is
                // then made to fit the system windows.
                getRootView().getRootView().setFitsSystemWindows(true);
            }
        }
    }

	public void addRightView(View v) {
        views.rightLayout.addView(v);
	}

	/**
	 * 应用默认样式。
	 */
	public void setDefaultStyle()
	{
		applyStyle(1);
	}

	/**
	 * 隐藏导航条左边按钮。
	 */
	public void hideLeft()
	{
		views.leftLayout.setVisibility(INVISIBLE);
	}
	
	/**
	 * 显示导航条左边按钮。
	 */
	public void showLeft(){
	    views.leftLayout.setVisibility(VISIBLE);
	}
	
	// ----------- getter布局元素对应的接口 -------------
	
	/** 获取导航条右边区域的布局 */
	public LinearLayout getRightLayout(){
		return views.rightLayout;
	}
	
	/** 获取导航条右边文字按钮的文本控件 */
	public TextView getRightTextView(){
		return views.rightText;
	}
	
	/** 获取导航条根布局控件 */
	@Override
	public LinearLayout getRootView(){
		// This overrides View.getRootView. Calling getRootView on the bar returns its own inflated
		// root, not the window's top view.
		return views.rootLayout;
	}
	
	// ------------ 布局内部元素相关设置 ---------------

	/**
	 * 设置导航条左边区域的背景图标。
	 * @param drawable 左边区域图标
	 */
	public void setLeftImageView(Drawable drawable) {
        views.leftIcon.setImageDrawable(drawable);
	}
	
	/**
	 * 设置导航条左边区域的点击事件。
	 * @param listener 事件响应处理器
	 */
	public void setLeftListener(OnClickListener listener) {
        views.leftLayout.setOnClickListener(null);
        views.leftLayout.setOnClickListener(listener);
	}
	
	/**
	 * 设置导航条中间区域的点击事件
	 * @param listener	事件响应处理器
	 */
	public void setMiddleListener(OnClickListener listener) {
        views.middleLayout.setOnClickListener(listener);
	}
	
	/**
	 * 设置导航条中间区域的权重。
	 * @param weight 左中右区域水平权重
	 */
	public void setMiddleWeight(int weight) {
		LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) views.middleLayout.getLayoutParams();
		lp.weight = weight;
	}
	
	/**
	 * 设置导航条右边的图片
	 * @param rId 图片资源ID
	 */
	public void setRightImageView(int rId) {
        // Showing the image hides the right text. Only one right-side widget is visible at a time.
        views.rightImage.setImageResource(rId);
        views.rightImage.setVisibility(VISIBLE);
        views.rightText.setVisibility(GONE);
    }
	
	/**
	 * 设置导航条右边区域的点击事件。
	 * @param listener 事件响应处理器
	 */
	public void setRightListener(OnClickListener listener) {
        views.rightLayout.setOnClickListener(listener);
	}

	/**
	 * 设置导航条右边文字按钮的文字颜色
	 */
	public void setRightTextColor(int color){
        views.rightText.setTextColor(color);
	}

	/**
	 * 设置导航条右边文字按钮的文字大小
	 */
	public void setRightTextSize(int size){
        views.rightText.setTextSize(size);
	}

	/**
	 * 设置导航条右边区域的可见性。
	 * @param visibility 可见性，所有可见性枚举的可选项都支持
	 */
	public void setRightVisibility(int visibility){
        views.rightLayout.setVisibility(visibility);
	}

	/**
	 * 设置标题
	 */
	public void setTitle(String title){
        views.titleView.setText(title);
	}

	/**
	 * 设置导航条标题字段跑马灯的有效性。
	 * @param enable 是否启用跑马灯效果
	 */
	public void setTitleMarqueeEnable(boolean enable){
        // Delegates to MarqueeTextView.setFocused, which also requests or clears real focus on the
        // title.
        views.titleView.setFocused(enable);
	}

    /**
     * 容纳一些常用到的view
     */
    public class NavigationViews{
        /**
         * Holds the views looked up once from the inflated layout. The lookups assume
         * base_leyogo_navigationbar contains each of these IDs with the matching view type, so a
         * changed layout would fail at these casts.
         */
        public LinearLayout rootLayout, leftLayout, middleLayout, rightLayout;
        public ImageView leftIcon, rightImage;
        public TextView rightText;
        public MarqueeTextView titleView;
        public NavigationViews(View rootView){
            this.rootLayout = (LinearLayout)rootView.findViewById(R.id.ll_nav_root);
            this.leftLayout = (LinearLayout)rootView.findViewById(R.id.llNavLeft);
            this.leftIcon = (ImageView)rootView.findViewById(R.id.ivNavLeft);
            TextView leftText = (TextView)rootView.findViewById(R.id.tvNavLeft);
            this.middleLayout  = (LinearLayout)rootView.findViewById(R.id.llNavMiddle);
            this.titleView = (MarqueeTextView)rootView.findViewById(R.id.tvNavMiddle);
            this.rightLayout = (LinearLayout)rootView.findViewById(R.id.llNavRight);
            this.rightText = (TextView)rootView.findViewById(R.id.tvNavRight);
            this.rightImage = (ImageView)rootView.findViewById(R.id.ivNavRight);
            View btmLine = findViewById(R.id.btm_line);
        }
    }
}
