/*
 * Builds a rounded white dialog in code from a title row, an optional divider, a message area that
 * can move into a scroll view, a row of equal-width buttons and a custom container, stacked in
 * rootLayout. The constructor builds the views and sets the window width to the screen width minus
 * 50dp. show() measures rootLayout and moves the message into the scroll view when it reaches
 * maxContentHeight. It then sizes the window and centers it using explicit top-left coordinates.
 * Size and position are cached in fields that onTouchEvent reads to drag the window and to handle
 * touches outside it.
 */
package com.eltetor.baseview.widget;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import lib.ui.common.view.ClickUtils;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * 通用对话框：标题、内容与按钮均由代码构建，只在show执行时做测量动作。
 */
public class UniversalDialogV2 extends Dialog {

    /**
     * Used to build child views and to convert dp; the screen sizes are read only once here, so a
     * later rotation does not change them.
     */
    private Context context;
    private int screenWidth;
    private int screenHeight;
    /**
     * Height in pixels at or above which the content is capped and the message moves into the
     * scroll view. It starts at screen height minus 200 px, and any value of zero or below turns
     * the cap off because both checks require it to be positive.
     */
    private int maxContentHeight;

    // 0 居左，1 居中，2 居右
    private int titleGravity = 1;
    private int messageGravity = 0;
    /**
     * Called for each outside ACTION_DOWN, whether or not the dialog is then dismissed.
     */
    private OnTouchOutsideListener touchOutsideListener;
    private boolean cancelableOnTouchOutside = true;
    /**
     * Chooses between the centered position computed in getDialogX/getDialogY and the stored
     * dialogX/dialogY; setWindowPosition overwrites it with its last argument.
     */
    private boolean customPosition = false;
    private boolean draggable = false;
    private boolean titleDividerEnabled = false;
    private boolean showButtonDivider = true;
    private Animation showAnimation;
    private Animation dismissAnimation;
    private boolean dividerBetweenButtons = false;

    private LinearLayout rootLayout;
    private LinearLayout titleContainer, messageContainer;
    private LinearLayout buttonContainer, customContainer;
    private LinearLayout scrollContent;
    private ScrollView scrollView;
    private TextView messageView, titleView;
    private View titleDivider, buttonDivider;

    /**
     * Cached top-left window coordinates and size in pixels, refreshed by saveWindowAttributes and
     * setWindowPosition; drag moves add to dialogX/dialogY.
     */
    private int dialogX;
    private int dialogY;
    private int windowWidth;
    private int windowHeight;
    /**
     * Raw screen coordinates of the previous drag event, plus the sub-pixel part of the movement
     * not yet applied, because window coordinates are whole pixels.
     */
    private float touchDownX;
    private float touchDownY;
    private float offsetX;
    private float offsetY;

    @Retention(RetentionPolicy.SOURCE)
    public @interface POSITION {
    }

    /**
     * 按钮颜色类型
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface ButtonStyle {
    }

    @Retention(RetentionPolicy.SOURCE)
    public @interface AnimationType {
    }

    public UniversalDialogV2(@NonNull Context context) {
        super(context);
        this.context = context;
        screenWidth = context.getResources().getDisplayMetrics().widthPixels;
        screenHeight = context.getResources().getDisplayMetrics().heightPixels;
        maxContentHeight = screenHeight - 200;
        // requestFeature must run before setContentView below or the window rejects it; the
        // transparent background lets the rounded corners of rootLayout show.
        Window dialogWindow = getWindow();
        dialogWindow.requestFeature(Window.FEATURE_NO_TITLE);
        //设置透明的window背景
        dialogWindow.setBackgroundDrawableResource(android.R.color.transparent);
        // Children are added in a fixed order that sets the vertical layout: title, title divider,
        // scroll view, message, button divider, buttons, custom container.
        rootLayout = new LinearLayout(context);
        // 头部留25dp
        rootLayout.setPadding(0, dpToPx(25), 0, 0);
        rootLayout.setOrientation(LinearLayout.VERTICAL);
        rootLayout.setBackground(ClickUtils.createRoundedDrawable(Color.WHITE, dpToPx(6)));
        titleContainer = new LinearLayout(context);
        titleView = new TextView(context);
        rootLayout.addView(titleContainer);
        titleContainer.setLayoutParams(new LinearLayout.LayoutParams(-1, -2));
        titleContainer.addView(titleView);
        //左右间距各25dp 下间距15dp
        titleContainer.setPadding(dpToPx(25), 0, dpToPx(25), dpToPx(15));
        titleView.setTextSize(16);
        titleView.setTextColor(0xff333333);
        titleView.setSingleLine();
        titleView.setEllipsize(TextUtils.TruncateAt.END);
        setTitleGravity(titleGravity);

        titleDivider = new View(context);
        rootLayout.addView(titleDivider);
        // A 1-pixel line inset 15dp on each side with 15dp below it; it stays hidden until
        // setTitleVisible shows it.
        LinearLayout.LayoutParams dividerLp = new LinearLayout.LayoutParams(-1, 1);
        dividerLp.bottomMargin = dpToPx(15);
        dividerLp.leftMargin = dpToPx(15);
        dividerLp.rightMargin = dpToPx(15);
        titleDivider.setLayoutParams(dividerLp);
        titleDivider.setBackgroundColor(0xffdedede);
        titleDivider.setVisibility(View.GONE);

        // Zero height with weight 1 gives this area the height left over in a fixed-height window;
        // under the unspecified height used in show() it is measured at its content height. The
        // scroll view and the message container share this one params object.
        LinearLayout.LayoutParams messageParams = new LinearLayout.LayoutParams(-1, 0, 1);
        scrollView = new ScrollView(context);
        scrollContent = new LinearLayout(context);
        rootLayout.addView(scrollView);
        scrollView.setLayoutParams(messageParams);
        scrollView.addView(scrollContent);
        scrollContent.setOrientation(LinearLayout.VERTICAL);
        scrollView.setVerticalScrollBarEnabled(false);
        // Stays hidden until show() finds the content too tall and moves messageContainer into
        // scrollContent.
        scrollView.setVisibility(View.GONE);

        messageContainer = new LinearLayout(context);
        messageView = new TextView(context);
        rootLayout.addView(messageContainer);
        messageContainer.addView(messageView);
        messageContainer.setLayoutParams(messageParams);
        messageContainer.setOrientation(LinearLayout.VERTICAL);
        messageContainer.setPadding(dpToPx(25), 0, dpToPx(25), dpToPx(25));
        messageView.setTextSize(14);
        messageView.setTextColor(0xff2e3133);
        setMessageGravity(messageGravity);

        buttonDivider = new View(context);
        rootLayout.addView(buttonDivider);
        buttonDivider.setLayoutParams(new LinearLayout.LayoutParams(-1, 1));
        buttonDivider.setBackgroundColor(0xffdedede);
        buttonDivider.setVisibility(View.GONE);

        // Buttons sit side by side; the row stays hidden until the first addButton call.
        buttonContainer = new LinearLayout(context);
        rootLayout.addView(buttonContainer);
        buttonContainer.setLayoutParams(new LinearLayout.LayoutParams(-1, -2));
        buttonContainer.setOrientation(LinearLayout.HORIZONTAL);
        buttonContainer.setPadding(dpToPx(25), 0, dpToPx(25), 0);
        buttonContainer.setVisibility(View.GONE);

        customContainer = new LinearLayout(context);
        rootLayout.addView(customContainer);
        customContainer.setLayoutParams(new LinearLayout.LayoutParams(-1, -2));
        customContainer.setOrientation(LinearLayout.VERTICAL);
        customContainer.setPadding(dpToPx(25), 0, dpToPx(25), 0);
        customContainer.setVisibility(View.GONE);

        // The initial width leaves 25dp on each side, for example 1080 - 150 = 930 px at density
        // 3. The height wraps until show() replaces it with the measured, capped height.
        setContentView(rootLayout);
        setWindowSize(screenWidth - dpToPx(50), WindowManager.LayoutParams.WRAP_CONTENT);
    }

    /**
     * Copies the window's current x, y, width and height into the fields read by getDialogX,
     * getDialogY, getWindowWidth and the drag code.
     */
    private void saveWindowAttributes() {
        WindowManager.LayoutParams attrs = getWindow().getAttributes();
        dialogX = attrs.x;
        dialogY = attrs.y;
        windowWidth = attrs.width;
        windowHeight = attrs.height;
    }

    /**
     * 设置标题的显示位置
     *
     * @param position 0 居左，1 居中，2 居右
     */
    public void setTitleGravity(int position) {
        // Any value other than 1 or 2 takes the default branch and aligns to the start.
        this.titleGravity = position;
        switch (position) {
            case 1:
                titleContainer.setGravity(Gravity.CENTER);
                break;
            case 2:
                titleContainer.setGravity(Gravity.END);
                break;
            default:
                titleContainer.setGravity(Gravity.START);
                break;
        }
    }

    /**
     * When the position is not custom, centers horizontally: a 930 px window on a 1080 px screen
     * gives (1080 - 930) / 2 = 75. Widths of zero or below, such as MATCH_PARENT or WRAP_CONTENT,
     * and widths larger than the screen give 0.
     */
    public int getDialogX() {
        int dialogX;
        if (!customPosition) {
            if (windowWidth > 0 && windowWidth <= screenWidth) {
                dialogX = (screenWidth - windowWidth) / 2;
            } else {
                dialogX = 0;
            }
        } else {
            dialogX = this.dialogX;
        }

        return dialogX;
    }

    @Override
    public void dismiss() {
        // Without an animation the dialog closes at once; otherwise the real dismiss runs only
        // when the animation on rootLayout ends.
        if (dismissAnimation == null) {
            super.dismiss();
            return;
        }
        dismissAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Detaches this listener before closing, so the animation object keeps no stale
                // callback for the next dismiss.
                dismissAnimation.setAnimationListener(null);
                UniversalDialogV2.super.dismiss();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        rootLayout.startAnimation(dismissAnimation);
    }

    /**
     * Centers vertically unless the position is custom: a 600 px window on a 1920 px screen gives
     * (1920 - 600) / 2 = 660, and a window taller than the screen gives 0.
     */
    public int getDialogY() {
        int dialogY;
        if (!customPosition) {
            if (windowHeight > screenHeight) {
                dialogY = 0;
            } else {
                dialogY = (screenHeight - windowHeight) / 2;
            }
        } else {
            dialogY = this.dialogY;
        }

        return dialogY;
    }

    public int getWindowWidth() {
        return windowWidth;
    }

    @Override
    public boolean onTouchEvent(@NonNull MotionEvent event) {
        // Outside touches are handled before the draggable check, so they notify the listener and
        // dismiss even when dragging is enabled.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                if (isTouchOutside(event)) {
                    if (touchOutsideListener != null) {
                        touchOutsideListener.onTouchOutside(UniversalDialogV2.this);
                    }
                    if (cancelableOnTouchOutside) {
                        dismiss();
                    }
                    // Returns false so the outside touch is reported as not consumed.
                    return false;
                }
                break;
            default:
                break;
        }

        // The drag code below runs only when draggable is set, and touches outside the window are
        // not treated as drags.
        if (!draggable) {
            return super.onTouchEvent(event);
        }

        if (isTouchOutside(event)) {
            return false;
        }

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Takes the current window position as the origin for the drag.
                saveWindowAttributes();
                touchDownX = event.getRawX();
                touchDownY = event.getRawY();
                offsetX = 0;
                offsetY = 0;
                break;
            case MotionEvent.ACTION_MOVE:
                float moveX = event.getRawX();
                float moveY = event.getRawY();
                // Each move applies the whole-pixel part of the movement since the previous event
                // plus the carried fraction, and keeps the rest. Moves of 3.7 px and then 0.5 px
                // give deltas of 3 and 1, with 0.7 and then 0.2 carried over.
                int deltaX = (int) (moveX - touchDownX + offsetX);
                int deltaY = (int) (moveY - touchDownY + offsetY);
                // setWindowPosition updates dialogX and dialogY, so the next move builds on this
                // position; passing false keeps customPosition off, so the next show() centers the
                // window again.
                setWindowPosition(dialogX + deltaX, dialogY + deltaY, false);
                offsetX = (moveX - touchDownX + offsetX) - deltaX;
                offsetY = (moveY - touchDownY + offsetY) - deltaY;
                touchDownX = moveX;
                touchDownY = moveY;
                break;
            case MotionEvent.ACTION_UP:
                offsetX = 0;
                offsetY = 0;
                break;
            default:
                break;
        }
        return true;
    }

    @Override
    public void setCanceledOnTouchOutside(boolean cancel) {
        // Only stores the flag that onTouchEvent reads; the base Dialog implementation is not
        // called.
        cancelableOnTouchOutside = cancel;
    }

    public void setOnTouchOutsideListener(OnTouchOutsideListener listener) {
        touchOutsideListener = listener;
    }

    @Override
    public void setTitle(CharSequence title) {
        // Puts the text in the in-layout title view, which is single-line and ellipsized at the
        // end, instead of a window title.
        titleView.setText(title);
    }

    /**
     * 测量内容，超过最大高度时把内容区放入ScrollView，然后按测量结果设置窗口大小与位置并显示。
     */
    @Override
    public void show() {
        // Measures with the current window width as the upper bound and no height limit, to get
        // the full natural height of the content.
        int widthSpec = View.MeasureSpec.makeMeasureSpec(windowWidth, View.MeasureSpec.AT_MOST);
        int heightSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        rootLayout.measure(widthSpec, heightSpec);

        // The parent check makes the move happen once. After it, messageContainer stays inside
        // scrollContent, even on a later show() with shorter content.
        if (maxContentHeight > 0 && rootLayout.getMeasuredHeight() >= maxContentHeight
                && messageContainer.getParent() == rootLayout) {
            rootLayout.removeView(messageContainer);
            scrollView.setVisibility(View.VISIBLE);
            scrollContent.addView(messageContainer);
        }

        // getContentHeight measures again with the scroll view in place and caps the result at
        // maxContentHeight; the position is then computed from this new size.
        setWindowSize(getWindowWidth(), getContentHeight());
        setWindowPosition(getDialogX(), getDialogY(), false);
        super.show();
        // The show animation starts after the window is shown.
        if (showAnimation != null) {
            rootLayout.startAnimation(showAnimation);
        }
    }

    public void setTitleVisible(boolean visible) {
        titleContainer.setVisibility(visible ? View.VISIBLE : View.GONE);
        // The title divider is visible only when the title is visible and titleDividerEnabled is
        // set.
        if (!titleDividerEnabled) {
            titleDivider.setVisibility(View.GONE);
        } else {
            titleDivider.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    public void setMaxContentHeight(int maxContentHeight) {
        // Values above the screen height are clamped to it; zero or negative values are stored and
        // turn the cap off.
        if (maxContentHeight > screenHeight) {
            this.maxContentHeight = screenHeight;
        } else {
            this.maxContentHeight = maxContentHeight;
        }
    }

    public TextView getMessageView() {
        return messageView;
    }

    /**
     * Returns the natural height of rootLayout at the current window width, or maxContentHeight
     * once the content reaches it. For example, 2000 px of content with a 1720 px cap gives 1720.
     * It re-measures rootLayout as a side effect.
     */
    public int getContentHeight() {
        int widthSpec = View.MeasureSpec.makeMeasureSpec(windowWidth, View.MeasureSpec.AT_MOST);
        int heightSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        rootLayout.measure(widthSpec, heightSpec);
        if (maxContentHeight > 0 && rootLayout.getMeasuredHeight() >= maxContentHeight) {
            return maxContentHeight;
        }
        return rootLayout.getMeasuredHeight();
    }

    public void setMessage(CharSequence message) {
        // Non-null text is parsed as HTML from its string form, so tags in it are rendered rather
        // than shown; null clears the message.
        if (message == null) {
            messageView.setText("");
        } else {
            messageView.setText(Html.fromHtml(message.toString()));
        }
    }

    /**
     * 设置补充内容的显示位置
     *
     * @param position 0 居左，1 居中，2 居右
     */
    public void setMessageGravity(int position) {
        // Uses the same mapping as setTitleGravity, applied to the message container.
        this.messageGravity = position;
        switch (position) {
            case 1:
                messageContainer.setGravity(Gravity.CENTER);
                break;
            case 2:
                messageContainer.setGravity(Gravity.END);
                break;
            default:
                messageContainer.setGravity(Gravity.START);
                break;
        }
    }

    /**
     * 添加一个Button，按颜色类型决定文本颜色
     *
     * @param text     按钮文本
     * @param style    按钮颜色类型 0 0xff5c6266，1 0xff339cfc，2 0xfffe5c02
     * @param listener 按钮响应事件
     * @return 按钮
     */
    public Button addButton(CharSequence text, @ButtonStyle int style, View.OnClickListener listener) {
        // Style values outside 0 to 2 pick the color by whether the app's package name contains
        // the given substring.
        int color;
        switch (style) {
            case 0:
                color = 0xff5c6266;
                break;
            case 1:
                color = 0xff339cfc;
                break;
            case 2:
                color = 0xfffe5c02;
                break;
            default:
                if (getContext().getPackageName().contains("vendor.example")) {
                    color = 0xfffe5c02;
                } else {
                    color = 0xff339cfc;
                }
                break;
        }
        // Delegates with a null background, so the button gets no background drawable.
        return addButton(text, null, color, listener);
    }

    /**
     * 添加一个Button，按钮之间可带分隔符
     *
     * @param text        按钮文本
     * @param background  按钮背景 null 则为无背景色
     * @param textColor   按钮文本颜色
     * @param clickListener  按钮响应事件
     * @return 按钮
     */
    public Button addButton(CharSequence text, Drawable background, int textColor, View.OnClickListener clickListener) {
        // When dividerBetweenButtons is set, a 1-pixel vertical divider with 10dp top and bottom
        // margins goes before each button except the first.
        if (dividerBetweenButtons && buttonContainer.getChildCount() > 0) {
            View divider = new View(context);
            buttonContainer.addView(divider);
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(1, -1);
            lp.setMargins(0, dpToPx(10), 0, dpToPx(10));
            divider.setLayoutParams(lp);
            divider.setBackgroundColor(0xffdedede);
        }

        Button button = new Button(context);
        // Any exception while configuring is only printed, and the button is still returned,
        // possibly without having been added to the row.
        try {
            button.setText(text == null ? "button" : text);
            button.setTextSize(16);
            button.setTextColor(textColor);
            button.setGravity(Gravity.CENTER);
            button.setBackground(background);
            // Zero width with weight 1 splits the row width equally between buttons, while the
            // dividers keep their fixed 1-pixel width.
            button.setLayoutParams(new LinearLayout.LayoutParams(0, -2, 1));
            button.setPadding(0, dpToPx(16), 0, dpToPx(16));
            button.setOnClickListener(clickListener);
            buttonContainer.addView(button);
            // The row, and the line above it when showButtonDivider is set, become visible with
            // the first button.
            buttonContainer.setVisibility(View.VISIBLE);
            if (showButtonDivider) {
                buttonDivider.setVisibility(View.VISIBLE);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        return button;
    }

    /**
     * 设置窗口大小
     *
     * @param windowWidth  窗口像素值
     * @param windowHeight 窗口像素值
     */
    public void setWindowSize(int windowWidth, int windowHeight) {
        // Copies the current attributes so other fields are kept, then caches the new size so
        // getDialogX and getDialogY center using it.
        Window dialogWindow = getWindow();
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        lp.copyFrom(dialogWindow.getAttributes());
        lp.width = windowWidth;
        lp.height = windowHeight;
        dialogWindow.setAttributes(lp);
        saveWindowAttributes();
    }

    /**
     * 设置窗口位置的方法
     *
     * @param dialogX          窗口像素定位
     * @param dialogY          窗口像素定位
     * @param isCustomPosition 是否位置定制
     */
    private void setWindowPosition(int dialogX, int dialogY, boolean isCustomPosition) {
        // Stores the coordinates for drag moves and later shows; isCustomPosition decides whether
        // show() keeps them or recenters.
        this.dialogX = dialogX;
        this.dialogY = dialogY;
        this.customPosition = isCustomPosition;
        Window dialogWindow = getWindow();
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        lp.copyFrom(dialogWindow.getAttributes());
        // LEFT | TOP gravity makes x and y offsets from the screen's top-left corner rather than
        // from the center.
        lp.gravity = Gravity.LEFT | Gravity.TOP;
        lp.x = dialogX;
        lp.y = dialogY;
        dialogWindow.setAttributes(lp);
    }

    /**
     * 判断触摸点是否在Dialog之外.
     *
     * @param event The MotionEvent object containing full information about the event
     * @return True if the touch point is out, otherwise false
     */
    private boolean isTouchOutside(MotionEvent event) {
        // Event coordinates are relative to the decor view, so a touch counts as outside only when
        // it lies more than the window touch slop beyond an edge.
        int xInt = (int) event.getX();
        int yInt = (int) event.getY();
        ViewConfiguration viewConfiguration = ViewConfiguration.get(context);
        final int slop = viewConfiguration.getScaledWindowTouchSlop();
        final View decorView = getWindow().getDecorView();
        return (xInt < -slop) || (yInt < -slop)
                || (xInt > (decorView.getWidth() + slop)) || (yInt > (decorView.getHeight() + slop));
    }

    private int dpToPx(float dp) {
        float scale = context.getResources().getDisplayMetrics().density;
        // Rounds to the nearest pixel: 25dp at density 2.75 gives 68.75 + 0.5 = 69.25, truncated
        // to 69.
        return (int) (dp * scale + 0.5f);
    }

    /**
     * Lets callers react to a touch outside the window before any dismissal.
     */
    public interface OnTouchOutsideListener {
        void onTouchOutside(UniversalDialogV2 dialog);
    }

    /**
     * Gives callers the container that holds every row, including customContainer.
     */
    public LinearLayout getRootLayout() {
        return rootLayout;
    }
}
