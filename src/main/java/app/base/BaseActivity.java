/*
 * Base activity that copies the "flag_to_Activity" and "flag_wholesale_id" extras into public
 * fields on creation and again on each new intent, and attaches a LoadingManager holder for status
 * layouts. onCreate must run first, because it creates loadingHelper and the loadingArgs Bundle
 * that every show method uses. The holder's retry task forwards to whichever listener
 * showErrorWithButton stored last.
 */
package app.base;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import app.loading.LoadingManager;
import app.util.log.Logger;

import cn.pelrino.leyogo.R;

public class BaseActivity extends app.base2.BaseActivity {
    /**
     * 跳转的目标Activity
     */
    public Class targetActivity;
    /**
     * 供货商ID
     */
    public String wholesaleId;
    public LoadingManager.Holder loadingHelper;
    public View.OnClickListener extraButtonListener;
    public Bundle loadingArgs;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        targetActivity = (Class) getIntent().getSerializableExtra("flag_to_Activity");
        wholesaleId = getIntent().getStringExtra("flag_wholesale_id");

        //loadingHelper的设定
        loadingHelper = LoadingManager.getInstance().attach(this);
        // The listener is read when the task runs, not now, so it follows the latest
        // showErrorWithButton call; until one is made, a retry does nothing.
        loadingHelper.retryTask = new Runnable() {
            @Override
            public void run() {
                if(extraButtonListener != null) {
                    extraButtonListener.onClick(loadingHelper.wrapperView.findViewById(R.id.loading_error_tv_extra_btn));
                }
            }
        };
        // This one Bundle stays set as the holder's extras, so keys added later, such as the
        // background colour, stay in it for every later status.
        loadingArgs = new Bundle();
        loadingArgs.putInt("top_margin",getResources().getDimensionPixelOffset(R.dimen.navigationBar_height));
        loadingHelper.extras = loadingArgs;
    }

    /**
     * 显示空数据的布局
     */
    public void showNoData() {
        loadingHelper.showStatus(4);
    }

    /**
     * 显示主内容布局
     */
    public void showContent() {
        loadingHelper.showStatus(2);
    }

    /**
     * 显示加载布局(背景透明)
     */
    public void showLoadingWithBackground() {
        loadingArgs.putInt("loading_bg_color", getResources().getColor(R.color._00ffffff));
        loadingHelper.extras = loadingArgs;
        loadingHelper.showStatus(1);
    }

    /**
     * 显示加载布局
     */
    public void showLoading() {
        loadingHelper.showStatus(1);
    }

    /**
     * 显示进度（透明背景的加载布局），请求返回后 handle 里的状态切换把它换掉
     */
    public void showProgressDialog() {
        showLoadingWithBackground();
    }

    /**
     * 显示有错误的布局,同时显示错误操作按钮以及提供按钮的点击事件
     * @param listener 加载失败后点击事件
     */
    public void showErrorWithButton(View.OnClickListener listener) {
        // The layout switches before the listener is stored, but the retry task reads the field on
        // each run, so the first click already uses this listener.
        loadingHelper.showStatus(3);
        this.extraButtonListener = listener;
    }

    /**
     * 显示提示信息
     */
    public void showMessage(String message) {
        showToast(message);
    }

    /**
     * 显示加载失败的布局，点击按钮时回调listener
     */
    public void showErrorView(View.OnClickListener listener) {
        showErrorWithButton(listener);
    }

    public void logError(Exception ex) {
        Logger.error(getClass(), "", ex);
    }

    public void logMessage(String message) {
        Logger.log(getClass(), message);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent is not called, so getIntent() still returns the first intent and only these
        // two fields see the new extras.
        targetActivity = (Class) intent.getSerializableExtra("flag_to_Activity");
        wholesaleId = intent.getStringExtra("flag_wholesale_id");
    }

    @Override
    public void onPause() {

        super.onPause();
    }

    @Override
    public void onResume() {

        super.onResume();
    }

    /**
     * 封装一个修改状态栏的方法
     * @param color 状态栏颜色资源
     * @param darkStatusBar 为false时状态栏使用深色图标
     */
    public void setStatusBarStyle(int color, boolean darkStatusBar) {
        // From Android M the colour is set directly and flags pick the icon tone: darkStatusBar
        // true keeps the default light icons, and false adds LIGHT_STATUS_BAR for dark icons.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            Window window = getWindow();
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(getResources().getColor(color));
            int layoutFlag = View.SYSTEM_UI_FLAG_VISIBLE;
            if (darkStatusBar) {
                layoutFlag = layoutFlag | View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
            } else {
                layoutFlag = layoutFlag | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
            }
            getWindow().getDecorView().setSystemUiVisibility(layoutFlag);
        } else {
            // Below M the colour argument is not used; the bar turns translucent and the first
            // content child fits system windows, so call this after setContentView or childView is
            // null.
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            ViewGroup contentView = (ViewGroup)findViewById(android.R.id.content);
            View childView =  contentView.getChildAt(0);
            childView.setFitsSystemWindows(true);
        }
    }
}
