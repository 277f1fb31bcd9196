/*
 * Builds a rounded, code-constructed Android dialog with a title, a message that moves into a
 * scroll view when it gets too tall, a row of weighted buttons and a custom area, all stacked in
 * one vertical root layout. The constructor assembles the views and sizes the window, and show()
 * measures the content, picks the final height and places the window by absolute top-left
 * coordinates. windowX, windowY, contentWidth and contentHeight mirror the window attributes
 * through saveWindowBounds and are shared by show(), dragging and setWindowPosition. Touches
 * either drag the window, when dragEnabled is set, or treat a press outside as a cancel that can
 * also end an app update prompt.
 */
package app.base.ui;

import android.app.Dialog;
import android.content.Context;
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

import lib.ui.common.view.ClickUtils;
import app.update.AppUpdateManager;
import app.update.UpdateCallback;
import app.update.UpdateDialogListener;

public class MessageDialog extends Dialog {
    /**
     * Stored as the empty marker interface, but onTouchEvent casts it to UpdateDialogListener on
     * an outside press, so any other implementation would fail that cast.
     */
    public OutsideTouchListener outsideTouchListener;
    public Animation showAnimation;
    public Animation dismissAnimation;
    /**
     * windowX/windowY and contentWidth/contentHeight hold the last known window position and size;
     * contentWidth is the width bound used when measuring in show().
     */
    public int windowX;
    public int windowY;
    public int contentWidth;
    public int contentHeight;
    /**
     * Raw screen position of the previous drag event, advanced on every ACTION_MOVE.
     */
    public float touchOffsetX;
    public float touchOffsetY;
    /**
     * Sub-pixel remainder of the drag not yet applied to the window, carried into the next move
     * and cleared on down and up.
     */
    public float touchFractionX;
    public float touchFractionY;
    /**
     * When true, show() keeps windowX/windowY instead of centering; any setWindowPosition call
     * with false, including each drag step, clears it.
     */
    public boolean positionFixed = false;
    public boolean dragEnabled = false;
    /**
     * Gravity codes: 1 centers, 2 aligns to the end, any other value aligns to the start; they are
     * read only in the constructor, so assigning them after construction changes nothing.
     */
    public int titleGravity = 1;
    public int messageGravity = 0;
    public boolean cancelOnOutsideTouch = true;
    public boolean dividerWithTitle = false;
    public boolean dividerVisibleAboveButtons = true;
    public boolean dividerBetweenButtons = false;
    /**
     * 为 false 时按钮不关闭对话框，由按钮的监听自己关闭（addButton 的按钮本就不自动关闭）
     */
    public boolean autoDismiss = true;
    /**
     * Text color for buttons added with style 3.
     */
    public int buttonTextColorDefault = -13749965;
    public Context context;
    public int screenWidth;
    public int screenHeight;
    /**
     * Height limit in pixels (screen height minus 200); at or above it show() moves the message
     * into the scroll view and caps the window at this height.
     */
    public int maxHeight;

    // UI 组件
    public LinearLayout initContainer;
    public LinearLayout titleContainer;
    public TextView tvTitle;
    public View titleDivider;
    public ScrollView scrollView;
    public LinearLayout scrollViewContainer;
    public LinearLayout messageContainer;
    public TextView tvMessage;
    public View buttonDivider;
    public LinearLayout buttonContainer;
    public LinearLayout customContainer;

    /**
     * 构造函数，初始化对话框
     */
    public MessageDialog(Context context) {
        super(context);
        this.context = context;
        screenWidth = context.getResources().getDisplayMetrics().widthPixels;
        screenHeight = context.getResources().getDisplayMetrics().heightPixels;
        // With a 2000 px screen the cap is 1800 px; it is not converted from dp, so the margin
        // shrinks in physical size on denser screens.
        maxHeight = screenHeight - 200;
        Window dialogWindow = getWindow();
        // Window features must be requested before setContentView, which happens at the end of
        // this constructor.
        dialogWindow.requestFeature(Window.FEATURE_NO_TITLE);
        dialogWindow.setBackgroundDrawableResource(android.R.color.transparent);
        initContainer = new LinearLayout(this.context);
        initContainer.setOrientation(LinearLayout.VERTICAL);
        initContainer.setPadding(0, dp2px(25.0f), 0, 0);
        Drawable dialogBackground = ClickUtils.createRoundedDrawable(-1, dp2px(6.0f));
        initContainer.setBackground(dialogBackground);
        titleContainer = new LinearLayout(this.context);
        tvTitle = new TextView(this.context);
        initContainer.addView(titleContainer);
        LinearLayout.LayoutParams titleLayoutParams = new LinearLayout.LayoutParams(-1, -2);
        titleContainer.setLayoutParams(titleLayoutParams);
        titleContainer.addView(tvTitle);
        titleContainer.setPadding(dp2px(25.0f), 0, dp2px(25.0f), dp2px(15.0f));
        tvTitle.setTextSize(16.0f);
        tvTitle.setTextColor(-13421773);
        tvTitle.setSingleLine();
        tvTitle.setEllipsize(TextUtils.TruncateAt.END);
        // Runs with the initializer value 1, so the title starts centered.
        switch (titleGravity) {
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
        titleDivider = new View(this.context);
        initContainer.addView(titleDivider);
        LinearLayout.LayoutParams dividerLayoutParams = new LinearLayout.LayoutParams(-1, 1);
        dividerLayoutParams.bottomMargin = dp2px(15.0f);
        dividerLayoutParams.leftMargin = dp2px(15.0f);
        dividerLayoutParams.rightMargin = dp2px(15.0f);
        titleDivider.setLayoutParams(dividerLayoutParams);
        titleDivider.setBackgroundColor(-2171170);
        titleDivider.setVisibility(View.GONE);
        // One params object shared by scrollView and messageContainer: zero height with weight 1,
        // so whichever is present takes the height left over by the other children.
        LinearLayout.LayoutParams weightLayoutParams = new LinearLayout.LayoutParams(-1, 0, 1.0f);
        scrollView = new ScrollView(this.context);
        scrollViewContainer = new LinearLayout(this.context);
        initContainer.addView(scrollView);
        scrollView.setLayoutParams(weightLayoutParams);
        scrollView.addView(scrollViewContainer);
        scrollViewContainer.setOrientation(LinearLayout.VERTICAL);
        scrollView.setVerticalScrollBarEnabled(false);
        // Stays hidden until show() finds the content too tall and moves the message into it.
        scrollView.setVisibility(View.GONE);
        messageContainer = new LinearLayout(this.context);
        tvMessage = new TextView(this.context);
        initContainer.addView(messageContainer);
        messageContainer.addView(tvMessage);
        messageContainer.setLayoutParams(weightLayoutParams);
        messageContainer.setOrientation(LinearLayout.VERTICAL);
        messageContainer.setPadding(dp2px(25.0f), 0, dp2px(25.0f), dp2px(25.0f));
        tvMessage.setTextSize(14.0f);
        tvMessage.setTextColor(-13749965);
        switch (messageGravity) {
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
        // Separates the message from the buttons; addButton makes it visible when
        // dividerVisibleAboveButtons is set.
        buttonDivider = new View(this.context);
        initContainer.addView(buttonDivider);
        LinearLayout.LayoutParams bottomDividerLayoutParams = new LinearLayout.LayoutParams(-1, 1);
        buttonDivider.setLayoutParams(bottomDividerLayoutParams);
        buttonDivider.setBackgroundColor(-2171170);
        buttonDivider.setVisibility(View.GONE);
        buttonContainer = new LinearLayout(this.context);
        initContainer.addView(buttonContainer);
        LinearLayout.LayoutParams rootLayoutParams = new LinearLayout.LayoutParams(-1, -2);
        buttonContainer.setLayoutParams(rootLayoutParams);
        buttonContainer.setOrientation(LinearLayout.HORIZONTAL);
        buttonContainer.setPadding(dp2px(25.0f), 0, dp2px(25.0f), 0);
        buttonContainer.setVisibility(View.GONE);
        customContainer = new LinearLayout(this.context);
        initContainer.addView(customContainer);
        LinearLayout.LayoutParams customLayoutParams = new LinearLayout.LayoutParams(-1, -2);
        customContainer.setLayoutParams(customLayoutParams);
        customContainer.setOrientation(LinearLayout.VERTICAL);
        customContainer.setPadding(dp2px(25.0f), 0, dp2px(25.0f), 0);
        customContainer.setVisibility(View.GONE);
        // Child order is title, title divider, scroll view, message, button divider, buttons,
        // custom area.
        setContentView(initContainer);
        // Leaves 25 dp on each side; at density 3 on a 1080 px screen the width is 1080 - 150 =
        // 930, and the WRAP_CONTENT height is replaced in show().
        setWindowSize(screenWidth - dp2px(50.0f), -2);
    }

    /**
     * 处理触摸事件，支持拖拽和外部点击
     *
     * @param motionEvent 触摸事件
     * @return 是否消费事件
     */
    @Override
    public boolean onTouchEvent(MotionEvent motionEvent) {
        // A press outside the window goes to the cancel branch below; every other event goes to
        // dragging or the base class.
        if (motionEvent.getAction() != MotionEvent.ACTION_DOWN || !isOutsideTouch(motionEvent)) {
            if (!dragEnabled) {
                return super.onTouchEvent(motionEvent);
            }
            // Non-down events outside the window are ignored while dragging is on.
            if (isOutsideTouch(motionEvent)) {
                return false;
            }
            switch (motionEvent.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    // Refreshes windowX/windowY from the real window attributes so the drag starts
                    // from where the window actually is.
                    saveWindowBounds();
                    touchOffsetX = motionEvent.getRawX();
                    touchOffsetY = motionEvent.getRawY();
                    break;
                case MotionEvent.ACTION_UP:
                    break;
                case MotionEvent.ACTION_MOVE:
                    float currentRawX = motionEvent.getRawX();
                    float currentRawY = motionEvent.getRawY();
                    // Example: previous raw X 100.0, current 103.7, carried fraction 0.5 gives
                    // 4.2, so the window moves 4 px and 0.2 is carried forward.
                    int deltaX = (int) (currentRawX - touchOffsetX + touchFractionX);
                    int deltaY = (int) (currentRawY - touchOffsetY + touchFractionY);
                    setWindowPosition(windowX + deltaX, windowY + deltaY,
                            false);
                    // 保留未移动的小数部分，避免拖动误差累积
                    touchFractionX = currentRawX - touchOffsetX + touchFractionX - (int)
                            (currentRawX - touchOffsetX + touchFractionX);
                    touchFractionY = currentRawY - touchOffsetY + touchFractionY - (int)
                            (currentRawY - touchOffsetY + touchFractionY);
                    touchOffsetX = currentRawX;
                    touchOffsetY = currentRawY;
                    return true;
                default:
                    return true;
            }
            // Reached only after ACTION_DOWN and ACTION_UP, so each gesture starts and ends
            // without a leftover fraction.
            touchFractionX = 0.0f;
            touchFractionY = 0.0f;
            return true;
        }
        if (outsideTouchListener != null) {
            // The update listener's callback gets the update info, its own dialog is dismissed and
            // the static update state is reset so a later update check can run again.
            UpdateDialogListener dialogListener = (UpdateDialogListener) outsideTouchListener;
            UpdateCallback updateCallback = dialogListener.handler.manager.callback;
            if (updateCallback != null) {
                updateCallback.onUpdate(dialogListener.info);
            }
            dialogListener.dialog.dismiss();
            AppUpdateManager.instance = null;
            AppUpdateManager.updating = false;
        }
        // Checked separately, so the outside update handling above runs even when outside cancel
        // is off.
        if (cancelOnOutsideTouch) {
            dismiss();
        }
        return false;
    }

    /**
     * 显示对话框并调整大小和位置
     */
    @Override
    public void show() {
        // contentWidth was set by setWindowSize in the constructor, so the content is measured no
        // wider than the window and with unlimited height.
        int widthSpec = View.MeasureSpec.makeMeasureSpec(contentWidth, View.MeasureSpec.AT_MOST);
        int heightSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        initContainer.measure(widthSpec, heightSpec);
        // The parent check makes the move happen only once, so calling show() again does not try
        // to re-add the message.
        if (maxHeight > 0 && initContainer.getMeasuredHeight() >= maxHeight
                && messageContainer.getParent() == initContainer) {
            initContainer.removeView(messageContainer);
            scrollView.setVisibility(View.VISIBLE);
            scrollViewContainer.addView(messageContainer);
        }
        int finalWidth = contentWidth;
        widthSpec = View.MeasureSpec.makeMeasureSpec(finalWidth, View.MeasureSpec.AT_MOST);
        heightSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        // Measured again because the message has moved into the scroll view and the total height
        // has changed.
        initContainer.measure(widthSpec, heightSpec);
        int finalHeight = maxHeight > 0 && initContainer.getMeasuredHeight() >= maxHeight
                ? maxHeight : initContainer.getMeasuredHeight();
        // This also updates contentHeight through saveWindowBounds, so the centering below uses
        // the final height: 600 px on a 2000 px screen gives y = 700.
        setWindowSize(finalWidth, finalHeight);
        // A width outside 1..screenWidth, such as a layout constant like -2, puts the window at x
        // = 0.
        int xPos = positionFixed ? windowX
                : contentWidth > 0 && contentWidth <= screenWidth ? (screenWidth - contentWidth) / 2 : 0;
        int yPos = positionFixed ? windowY
                : contentHeight > screenHeight ? 0 : (screenHeight - contentHeight) / 2;
        setWindowPosition(xPos, yPos, false);
        // The window is positioned before showing so it does not appear first at the default spot.
        super.show();
        if (showAnimation != null) {
            initContainer.startAnimation(showAnimation);
        }
    }

    /**
     * 转换dp到px
     */
    public final int dp2px(float dp) {
        // Rounds half up: 25 dp at density 2.75 is 68.75 + 0.5, truncated to 69 px.
        float screenDensity = context.getResources().getDisplayMetrics().density;
        return (int) (dp * screenDensity + 0.5f);
    }

    /**
     * 添加按钮到对话框底部
     *
     * @param text     按钮文本
     * @param style    按钮样式，决定按钮文本颜色
     * @param listener 按钮点击事件监听器
     * @return 创建的按钮
     */
    public Button addButton(CharSequence text, int style, View.OnClickListener listener) {
        int textColor;
        // Styles 0 to 3 pick fixed colors; any other value picks between two colors depending on
        // whether the package name contains the given substring.
        switch (style) {
            case 0:
                textColor = -10722714;
                break;
            case 1:
                textColor = -13394692;
                break;
            case 2:
                textColor = -107518;
                break;
            case 3:
                textColor = buttonTextColorDefault;
                break;
            default:
                if (!getContext().getPackageName().contains("vendor.example")) {
                    textColor = -13394692;
                } else {
                    textColor = -107518;
                }
                break;
        }
        return addButton(text, null, textColor, listener);
    }

    /**
     * 添加自定义按钮
     *
     * @param text       按钮文本
     * @param background 按钮背景
     * @param textColor  按钮文本颜色
     * @param listener   按钮点击事件监听器
     * @return 创建的按钮
     */
    public Button addButton(CharSequence text, Drawable background, int textColor, View.OnClickListener listener) {
        // A vertical divider goes in before every button except the first, with 10 dp gaps above
        // and below.
        if (dividerBetweenButtons && buttonContainer.getChildCount() > 0) {
            View divider = new View(context);
            buttonContainer.addView(divider);
            LinearLayout.LayoutParams dividerParams = new LinearLayout.LayoutParams(1, -1);
            dividerParams.topMargin = dp2px(10.0f);
            dividerParams.bottomMargin = dp2px(10.0f);
            divider.setLayoutParams(dividerParams);
            divider.setBackgroundColor(-2171170);
        }

        Button button = new Button(context);
        try {
            // A null label falls back to the literal "button".
            button.setText(text == null ? "button" : text);
            button.setTextSize(16.0f);
            button.setTextColor(textColor);
            button.setGravity(Gravity.CENTER);
            button.setBackground(background);
            // Zero width with weight 1 gives every button an equal share of the row.
            LinearLayout.LayoutParams buttonParams = new LinearLayout.LayoutParams(0, -2, 1.0f);
            button.setLayoutParams(buttonParams);
            button.setPadding(0, dp2px(16.0f), 0, dp2px(16.0f));
            button.setOnClickListener(listener);
            buttonContainer.addView(button);
            buttonContainer.setVisibility(View.VISIBLE);
            if (dividerVisibleAboveButtons) {
                buttonDivider.setVisibility(View.VISIBLE);
            }
        } catch (Exception e) {
            // If setup fails the button is still returned, possibly without being added to the
            // row.
            e.printStackTrace();
        }
        return button;
    }

    /**
     * Gives callers the root view, for example to add views or start animations on it.
     */
    public LinearLayout getRootLayout() {
        return initContainer;
    }

    /**
     * Copies the current attributes so other window settings are kept, then re-reads them into the
     * mirrored fields; -1 and -2 mean MATCH_PARENT and WRAP_CONTENT.
     */
    public void setWindowSize(int width, int height) {
        Window window = getWindow();
        WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
        layoutParams.copyFrom(window.getAttributes());
        layoutParams.width = width;
        layoutParams.height = height;
        window.setAttributes(layoutParams);
        saveWindowBounds();
    }

    /**
     * 设置窗口位置
     *
     * @param x             X 坐标
     * @param y             Y 坐标
     * @param fixedPosition 是否固定位置
     */
    public final void setWindowPosition(int x, int y, boolean fixedPosition) {
        this.windowX = x;
        this.windowY = y;
        this.positionFixed = fixedPosition;
        Window window = getWindow();
        WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
        layoutParams.copyFrom(window.getAttributes());
        // With LEFT|TOP gravity, x and y are pixel offsets from the top-left corner of the screen
        // instead of from the center.
        layoutParams.gravity = Gravity.LEFT | Gravity.TOP;
        layoutParams.x = x;
        layoutParams.y = y;
        window.setAttributes(layoutParams);
    }

    public void setMessage(CharSequence message) {
        if (message == null) {
            tvMessage.setText("");
        } else {
            // The text is parsed as HTML, so tags become styling, and a literal '<' or '&' must be
            // escaped.
            tvMessage.setText(Html.fromHtml(message.toString()));
        }
    }

    /**
     * The title divider only appears when dividerWithTitle is set and the title is visible;
     * otherwise it is hidden.
     */
    public void setTitleVisible(boolean visible) {
        titleContainer.setVisibility(visible ? View.VISIBLE : View.GONE);
        if (!dividerWithTitle) {
            titleDivider.setVisibility(View.GONE);
        } else {
            titleDivider.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * 检查触摸事件是否在对话框外部
     *
     * @param motionEvent 触摸事件
     * @return 是否在外部
     */
    public final boolean isOutsideTouch(MotionEvent motionEvent) {
        // getX/getY are relative to the dialog window, so a press outside gives negative values or
        // values beyond the decor view size.
        int x = (int) motionEvent.getX();
        int y = (int) motionEvent.getY();
        ViewConfiguration viewConfig = ViewConfiguration.get(context);
        int slop = viewConfig.getScaledWindowTouchSlop();
        View decorView = getWindow().getDecorView();
        // The window touch slop lets a press just past the edge still count as inside.
        return x < -slop || y < -slop ||
                x > (decorView.getWidth() + slop) ||
                y > (decorView.getHeight() + slop);
    }

    /**
     * 保存窗口位置和大小
     */
    public final void saveWindowBounds() {
        // Before the first size is set, the width and height can be layout constants (-1 or -2)
        // rather than pixels.
        WindowManager.LayoutParams layoutParams = getWindow().getAttributes();
        windowX = layoutParams.x;
        windowY = layoutParams.y;
        contentWidth = layoutParams.width;
        contentHeight = layoutParams.height;
    }

    // 内部接口：外部触摸监听器
    public interface OutsideTouchListener {

    }

    @Override
    public void dismiss() {
        // Without an animation the dialog closes at once; otherwise it closes only after the
        // animation ends.
        if (dismissAnimation == null) {
            super.dismiss();
        } else {
            dismissAnimation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                /**
                 * 动画结束，dismiss对话框
                 */
                @Override
                public void onAnimationEnd(Animation animation) {
                    // Clearing the listener keeps the reused animation from dismissing again if it
                    // is started for some other purpose.
                    dismissAnimation.setAnimationListener(null);
                    // Calls the base Dialog directly so this override is not re-entered and the
                    // animation does not restart.
                    MessageDialog.super.dismiss();
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
            initContainer.startAnimation(dismissAnimation);
        }
    }

    /**
     * Only records the flag read by onTouchEvent and does not pass it to the base Dialog, so
     * outside-cancel goes through this class's touch handling.
     */
    @Override
    public void setCanceledOnTouchOutside(boolean cancel) {
        cancelOnOutsideTouch = cancel;
    }

    /**
     * Sets the custom title view's text; the window title bar was removed in the constructor, and
     * the view's visibility is left unchanged.
     */
    @Override
    public void setTitle(CharSequence title) {
        tvTitle.setText(title);
    }
}
