/*
 * Overlay that shows one of three child panels (loading, error or empty) or hides itself, chosen
 * by the type given to setStatus: 1 loading, 2 hide, 3 error, 4 empty. The constructor inflates
 * the status layout and finds the panels. setData stores an optional Bundle whose keys set a top
 * margin, a loading background colour, and extra texts and a button label for the error and empty
 * panels. The Bundle is read only inside setStatus, so it must be set first. Only the error
 * panel's extra button is given a click listener, and that click runs the retry action.
 */
package ui.status;

import app.utils.AppUtils;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import app.image.loader.ImageLoader;

import cn.pelrino.leyogo.R;

import com.welvilio.agent.android.engine.external.Instrumented;
import com.welvilio.agent.android.engine.external.MethodInfo;

@Instrumented
public class StatusView extends FrameLayout implements View.OnClickListener {

    /**
     * Optional overrides; when null, every panel keeps its layout defaults.
     */
    public Bundle args;
    public android.view.View errorView;
    public android.view.View emptyView;
    public View loadingView;
    public ImageView loadingImage;
    /**
     * May be null, in which case a click on the retry button does nothing.
     */
    public final Runnable retryAction;

    public void setData(Bundle bundle) {
        // Takes effect only on the next setStatus call.
        this.args = bundle;
    }

    public void setStatus(int type) {
        // Any type other than 1 to 4 falls through the switch and changes nothing.
        switch (type) {
            // 加载中
            case 1:
                // Makes this view visible and leaves exactly one panel shown.
                this.setVisibility(View.VISIBLE);
                this.emptyView.setVisibility(View.GONE);
                this.errorView.setVisibility(View.GONE);
                this.loadingView.setVisibility(View.VISIBLE);
                ((ImageLoader) ImageLoader.getInstance()).loadImage(null, AppUtils.getResourceUri(this.getContext(), R.raw.loading), this.loadingImage, null);
                if(this.args != null) {
                    // The margin goes on the whole loading panel, and only when its layout params
                    // support margins.
                    if(this.args.get("top_margin") != null && this.loadingView != null && this.loadingView.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
                        ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams)this.loadingView.getLayoutParams();
                        // Bundle.getInt returns 0 when the value is not an int, so a "top_margin"
                        // stored as a String sets the margin to 0.
                        layoutParams.topMargin = this.args.getInt("top_margin");
                        this.loadingView.setLayoutParams(layoutParams);
                    }
                    //背景
                    if(this.args.get("loading_bg_color") != null) {
                        // The value is applied as an ARGB colour int.
                        this.loadingView.setBackgroundColor(this.args.getInt("loading_bg_color"));
                    }
                }
                break;
                //数据异常情况
            case 3:
                // The error panel is shown and the other two are hidden.
                this.setVisibility(View.VISIBLE);
                this.errorView.setVisibility(View.VISIBLE);
                this.emptyView.setVisibility(View.GONE);
                this.loadingView.setVisibility(View.GONE);
                if(this.args != null) {
                    if(this.args.get("top_margin") != null) {
                        // For the error and empty panels the margin goes on the inner ll_content
                        // container, and it is skipped when that container is absent.
                        ViewGroup lv = errorView.findViewById(R.id.ll_content);
                        if(null != lv && lv.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
                            ViewGroup.MarginLayoutParams noDataLp = (ViewGroup.MarginLayoutParams)lv.getLayoutParams();
                            noDataLp.topMargin = this.args.getInt("top_margin");
                            lv.setLayoutParams(noDataLp);
                        }
                    }
                    //错误布局
                    if (this.args.getBoolean("error_extra_enable", false)) {
                        String errorTextFirst = this.args.getString("error_extra_text_first");
                        String errorTextSecond = this.args.getString("error_extra_text_second");
                        String errorButton = this.args.getString("error_extra_text_button");

                        ViewGroup errorTextLayout = (ViewGroup) errorView.findViewById(R.id.loading_error_ll_text_extra);
                        TextView firstText = (TextView) errorView.findViewById(R.id.loading_error_tv_extra_first);
                        TextView secondText = (TextView) errorView.findViewById(R.id.loading_error_tv_extra_second);
                        TextView errorButtonTv = (TextView) errorView.findViewById(R.id.loading_error_tv_extra_btn);

                        // A null or empty string hides that line rather than showing blank text.
                        if(TextUtils.isEmpty(errorTextFirst)){
                            firstText.setVisibility(View.GONE);
                        } else {
                            firstText.setVisibility(View.VISIBLE);
                            firstText.setText(errorTextFirst);
                        }
                        if(TextUtils.isEmpty(errorTextSecond)){
                            secondText.setVisibility(View.GONE);
                        } else {
                            secondText.setVisibility(View.VISIBLE);
                            secondText.setText(errorTextSecond);
                        }
                        // The text container is hidden when both lines are hidden, so an empty
                        // block takes no space.
                        if(firstText.getVisibility() == View.VISIBLE || secondText.getVisibility() == View.VISIBLE){
                            errorTextLayout.setVisibility(View.VISIBLE);
                        } else {
                            errorTextLayout.setVisibility(View.GONE);
                        }
                        // The button follows the same rule: no label means no button.
                        if(TextUtils.isEmpty(errorButton)){
                            errorButtonTv.setVisibility(View.GONE);
                        } else {
                            errorButtonTv.setVisibility(View.VISIBLE);
                            errorButtonTv.setText(errorButton);
                        }
                    }

                }
                break;
            // 无数据
            case 4:
                // Mirrors the error case with the empty panel and the "empty_" keys. The button
                // key here is "empty_extra_button", not the "_text_button" form used for errors.
                this.setVisibility(View.VISIBLE);
                this.emptyView.setVisibility(View.VISIBLE);
                this.errorView.setVisibility(View.GONE);
                this.loadingView.setVisibility(View.GONE);
                if(this.args != null) {
                    if(this.args.get("top_margin") != null) {
                        ViewGroup lv = emptyView.findViewById(R.id.ll_content);
                        if(null != lv && lv.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
                            ViewGroup.MarginLayoutParams noDataLp = (ViewGroup.MarginLayoutParams)lv.getLayoutParams();
                            noDataLp.topMargin = this.args.getInt("top_margin");
                            lv.setLayoutParams(noDataLp);
                        }
                    }
                    //无数据布局
                    if (this.args.getBoolean("empty_extra_enable", false)) {
                        String emptyTextFirst = this.args.getString("empty_extra_text_first");
                        String emptyTextSecond = this.args.getString("empty_extra_text_second");
                        String emptyButton = this.args.getString("empty_extra_button");

                        ViewGroup emptyTextLayout = (ViewGroup) emptyView.findViewById(R.id.loading_empty_ll_text_extra);
                        TextView firstText = (TextView) emptyView.findViewById(R.id.loading_empty_tv_extra_first);
                        TextView secondText = (TextView) emptyView.findViewById(R.id.loading_empty_tv_extra_second);
                        TextView emptyButtonTv = (TextView) emptyView.findViewById(R.id.loading_empty_tv_extra_btn);

                        if(TextUtils.isEmpty(emptyTextFirst)){
                            firstText.setVisibility(View.GONE);
                        } else {
                            firstText.setVisibility(View.VISIBLE);
                            firstText.setText(emptyTextFirst);
                        }
                        if(TextUtils.isEmpty(emptyTextSecond)){
                            secondText.setVisibility(View.GONE);
                        } else {
                            secondText.setVisibility(View.VISIBLE);
                            secondText.setText(emptyTextSecond);
                        }
                        if(firstText.getVisibility() == View.VISIBLE || secondText.getVisibility() == View.VISIBLE){
                            emptyTextLayout.setVisibility(View.VISIBLE);
                        } else {
                            emptyTextLayout.setVisibility(View.GONE);
                        }
                        if(TextUtils.isEmpty(emptyButton)){
                            emptyButtonTv.setVisibility(View.GONE);
                        } else {
                            emptyButtonTv.setVisibility(View.VISIBLE);
                            emptyButtonTv.setText(emptyButton);
                        }
                    }
                }
                break;
            // 隐藏
            case 2:
                // Only this view is hidden; the panel visibilities stay as they were until the
                // next visible status resets them.
                this.setVisibility(View.GONE);
                break;
        }

    }

    public StatusView(Context context, Runnable retryAction) {
        super(context);
        // Attaches the inflated layout directly under this FrameLayout, so the lookups below
        // search it.
        LayoutInflater.from(context).inflate(R.layout.loading_layout_status, this, true);
        this.loadingImage = this.findViewById(R.id.loading_status_layout_loading_iv);
        this.emptyView = this.findViewById(R.id.loading_status_layout_empty);
        this.errorView = this.findViewById(R.id.loading_status_layout_error);
        this.loadingView = this.findViewById(R.id.loading_status_layout_loading);
        View view = this.findViewById(R.id.loading_error_tv_extra_btn);
        // A layout without the error button still inflates; only the retry click is lost.
        if (view != null) {
            view.setOnClickListener(this);
        }

        this.retryAction = retryAction;
    }

    @Override
    public void onClick(View view) {
        // The MethodInfo calls bracket the retry action.
        MethodInfo.onClickEventEnter(view, StatusView.class);
        if (this.retryAction != null) {
            this.retryAction.run();
        }
        MethodInfo.onClickEventEnd();
    }
}
