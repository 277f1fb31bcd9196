/*
 * Builds a dialog with an optional title bar, HTML content inside a scroll view, and either a row
 * of horizontal buttons or a column of vertical buttons. The constructor applies the dialog style
 * and calls initViews, which inflates the layout and caches its child views in fields. The setters
 * and button adders then change those views and call refresh, which redraws only while the dialog
 * is showing. Each button click goes to a ButtonClickCallback that receives the dialog. Set
 * hasDivider before adding horizontal buttons, because it is read only as each one is added.
 */
package app.base.ui;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import app.resources.Colors;
import app.resources.Drawables;
import app.resources.Ids;
import app.resources.Layouts;
import app.resources.Styles;

import lib.ui.common.view.ClickUtils;

import com.welvilio.agent.android.engine.external.MethodInfo;

/**
 * 自定义统一风格对话框
 */
public class UniversalDialog extends Dialog {
    public View rootView;
    public TextView titleText;
    public TextView contentText;
    public LinearLayout buttonLayout;
    public LinearLayout verticalButtonLayout;
    public View buttonDivider;
    public Context context;
    public ScrollView scrollView;
    public RelativeLayout titleBar;
    /**
     * Read by addButton on each call; when true, a thin vertical line goes between horizontal
     * buttons.
     */
    public boolean hasDivider = false;

    public UniversalDialog(Context context) {
        super(context, Styles.universal_dialog);
        this.context = context;
        initViews();
        this.context = context;
        initViews();
        hasDivider = false;
    }

    // 初始化view
    public final void initViews() {
        // Inflated with a null parent because setContentView supplies the window as parent; the
        // Dialog.findViewById lookups below depend on setContentView having already run.
        rootView = LayoutInflater.from(context).inflate(Layouts.dialog_universal, null);
        setContentView(rootView);

        LinearLayout llFrame = rootView.findViewById(Ids.dialog_universal_ll_frame);
        titleBar = rootView.findViewById(Ids.dialog_universal_rl_title_bar);
        titleText = rootView.findViewById(Ids.dialog_universal_tv_title);

        contentText = rootView.findViewById(Ids.dialog_universal_tv_content);
        buttonDivider = rootView.findViewById(Ids.dialog_universal_v_content_button_cut);

        buttonLayout = rootView.findViewById(Ids.dialog_universal_ll_button);
        verticalButtonLayout = rootView.findViewById(Ids.dialog_universal_ll_button_vertical);

        LinearLayout llContent = (LinearLayout) findViewById(Ids.dialog_universal_ll_content);
        scrollView = (ScrollView) findViewById( Ids.dialog_universal_scroller);
        LinearLayout linear1 = (LinearLayout) findViewById( Ids.dialog_universal_scroll_ll_content);
        // Only hides the scroll bar; long content still scrolls.
        scrollView.setVerticalScrollBarEnabled(false);

    }

    /**
     * Returns the title view so callers can restyle it; any exception from the views is swallowed
     * and the view is still returned.
     */
    public TextView setTitle(String title) {
        try {
            if (ClickUtils.isNotEmpty(title)) {
                titleText.setText(title);
                titleText.setVisibility(View.VISIBLE);
            } else {
                // An empty title only hides the view; a later non-empty title shows it again.
                titleText.setVisibility(View.GONE);
            }
            refresh();
        } catch (Exception ignored) {
        }
        return titleText;
    }

    public void setTitleBarVisible(boolean visible) {
        try {
            titleBar.setVisibility(visible ? View.VISIBLE : View.GONE);
            refresh();
        } catch (Exception ignored) {
        }
    }

    /**
     * 对话框显示时重绘根视图
     */
    public void refresh() {
        // Before the dialog is shown nothing is redrawn, since the first draw already uses the
        // current view state.
        if (isShowing()) {
            rootView.invalidate();
        }
    }

    // 设置内容
    public TextView setContent(CharSequence content) {
        // A null content keeps the previous text. toString drops any spans, then Html.fromHtml
        // parses the string, so "a<br>b" shows as two lines.
        if (content != null) {
            try {
                contentText.setText(Html.fromHtml(content.toString()));
                refresh();
            } catch (Exception ignored) {
            }
        }
        return contentText;
    }

    // 添加按钮
    public Button addButton(final CharSequence text, final int type, final ButtonClickCallback callback) {
        Drawable bg2 = null;
        // Fallback text colour, kept only if the resource lookups below throw.
        int colorId = 0xff339cfc;
        try {
            bg2 = getContext().getResources().getDrawable(Drawables.bg_white_solid_corner);
        } catch (Exception ignored) {
        }
        try {
            // Type 2 gets the gray text colour; every other type gets orange when the package name
            // contains the given text, and blue otherwise.
            if (type == 2) {
                colorId = getContext().getResources().getColor(Colors.dialog_button_gray);
            } else {
                colorId = getContext().getPackageName().contains("vendor.example") ? getContext().getResources().getColor(Colors.text_orange) : getContext().getResources().getColor(Colors.dialog_button_blue);
            }
        } catch (Exception ignored) {
        }

        if (hasDivider) {//需要分割线时
            // Adds a 1-pixel-wide, full-height line with 10dp top and bottom margins before every
            // button except the first, so three buttons give the children button, line, button,
            // line, button.
            if (buttonLayout.getChildCount() > 0) {//有左侧按钮的时候
                final View view = new View(context);
                buttonLayout.addView(view);
                LinearLayout.LayoutParams lParams = new LinearLayout.LayoutParams(1, -1);
                lParams.topMargin = dpToPx(10);
                lParams.bottomMargin = dpToPx(10);
                view.setLayoutParams(lParams);
                view.setBackgroundColor(getContext().getResources().getColor(Colors.color_line));
            }

        }

        Button btn = new Button(context);
        try {
            btn.setText(text == null ? "button" : text);
            btn.setTextSize(16);
            btn.setTextColor(colorId);
            btn.setGravity(Gravity.CENTER);
            btn.setBackground(bg2);

            // Width 0 with weight 1 makes all buttons share the row equally, while the unweighted
            // lines keep their 1-pixel width.
            LinearLayout.LayoutParams lParams = new LinearLayout.LayoutParams(0, -2, 1);
            btn.setLayoutParams(lParams);
            btn.setPadding(0, dpToPx(16), 0, dpToPx(16));
            btn.setOnClickListener(new ButtonClickListener(this, callback));

            buttonLayout.addView(btn);

            // Shows the separator between content and buttons as soon as any horizontal button
            // exists.
            buttonDivider.setVisibility(View.VISIBLE);

            refresh();
        } catch (Exception e) {
            e.printStackTrace();
        }

        // The button is returned even if setup failed part way and it never reached the layout.
        return btn;
    }

    // 添加按钮
    public Button addVerticalButton(final String text, final int type, final ButtonClickCallback callback) {

        Button btn = new Button(context);
        try {
            btn.setText(text == null ? "button" : text);
            btn.setTextColor(Color.WHITE);
            btn.setTextSize(16);
            btn.setGravity(Gravity.CENTER);
            // Type 2 gives a light gray background, type 3 a white outlined background with orange
            // text, and any other type a filled background with the white text set above.
            switch (type) {
                case 2:
                    btn.setBackgroundResource(Drawables.bg_lightgray_corner);
                    break;
                case 3:
                    btn.setBackgroundResource(Drawables.pressed_solid_white_fff1e9_stroke_orange_corner);
                    btn.setTextColor(getContext().getResources().getColor(Colors.orange));
                    break;
                default:
                    btn.setBackgroundResource(Drawables.pressed_solid_fd5c02_fe5c03_corner);
                    break;
            }

            LinearLayout.LayoutParams lParams = new LinearLayout.LayoutParams(-1, -2, 1);
            // These margins are raw pixels, not passed through dpToPx.
            lParams.setMargins(50, 10, 50, 10);
            btn.setLayoutParams(lParams);
            // Same forwarding as ButtonClickListener, written inline.
            btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    MethodInfo.onClickEventEnter(v, UniversalDialog .class);
                    if (callback != null) {
                        callback.onButtonClick(UniversalDialog.this, v);
                    }
                    MethodInfo.onClickEventEnd();
                }
            });
            verticalButtonLayout.addView(btn);
            refresh();
        } catch (Exception ignored) {
        }
        return btn;
    }

    /**
     * 将dip或dp值转换为px值
     */
    public int dpToPx(float dp) {
        // Adding 0.5 before truncation rounds to the nearest pixel: at density 1.5, 3dp gives 4.5
        // + 0.5 = 5.0, so 5px; at density 2, 10dp gives 20.5, so 20px.
        float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dp * scale + 0.5f);
    }


    // 按钮点击回调
    public interface ButtonClickCallback {
        /**
         * Neither click handler in this class dismisses the dialog, so the callback must do that
         * when it is wanted.
         */
        void onButtonClick(UniversalDialog dialog, View v);
    }
}
