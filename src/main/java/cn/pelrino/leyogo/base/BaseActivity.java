/*
 * Base screen that other activities extend. It reads two navigation extras from the launching or
 * newest intent, and pairs a loading-manager init in onCreate with its release in onDestroy. It
 * also styles the status bar and offers two full-window overlays, a popup backdrop and a
 * failed-loading page. Each overlay is inflated on first show, kept afterwards and toggled through
 * visibility, with a boolean flag recording that it was added.
 */
package cn.pelrino.leyogo.base;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.ycb.bgabanner.BannerUtils;
import cn.pelrino.leyogo.R;
import cn.pelrino.leyogo.base.common.LoadingDialog;

import com.welvilio.agent.android.engine.external.MethodInfo;
import com.eltetor.baseview.TITActivity;
import com.eltetor.common.LoadingManager;
import app.util.log.Logger;

public class BaseActivity extends TITActivity{

	public boolean failedLoadingAdded = false;
	public View failedLoadingView;
	public boolean popupBgAdded = false;
	public View popupBgView;

	/**
	 * Taken from the "flag_to_Activity" extra; null when the intent carries none.
	 */
	public Class targetActivity;
	public String wholesaleId;

	/**
	 * 设置沉浸式状态栏的样式
	 */
	public void setStatusBarStyle(int colorId, boolean white) {
		// From Marshmallow on the bar is coloured directly; setSystemUiVisibility replaces all
		// flags, so white=true drops the light-status-bar flag and leaves light icons, while
		// white=false asks for dark icons.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			Window window = getWindow();
			window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
			window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
			window.setStatusBarColor(getResources().getColor(colorId));
			View decor = getWindow().getDecorView();
			if (white) {
				decor.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
			} else {
				decor.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
			}
		} else {
			// Older versions ignore colorId: the bar turns translucent and the first content child
			// fits system windows so it is not drawn beneath the bar, which needs setContentView
			// to have run already.
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
			ViewGroup mContentView = (ViewGroup) findViewById(Window.ID_ANDROID_CONTENT);
			View childView = mContentView.getChildAt(0);
			childView.setFitsSystemWindows(true);
		}
	}

	protected void logMessage(String message) {
        Logger.debug(getClass(), message);
    }

	public void hidePopupBg() {
		// Checking the flag first keeps this from touching the view before showPopupBg has created
		// it.
		if (popupBgAdded&&popupBgView.getVisibility()==View.VISIBLE){
			popupBgView.setVisibility(View.GONE);
		}
	}
	public void showPopupBg() {
		try {
			if (!popupBgAdded){
				popupBgView=View.inflate(this,R.layout.popup_bg,null);
				// -1 is MATCH_PARENT, so the backdrop covers the whole window above the content.
				getWindow().addContentView(popupBgView,new ViewGroup.LayoutParams(-1,-1));
				popupBgAdded=true;
				Log.e("PopupWindowBgAdded","added");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		Log.e("PopupWindowBgAdded","show");
		popupBgView.setVisibility(View.VISIBLE);
	}

    protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		targetActivity = (Class) getIntent().getSerializableExtra("flag_to_Activity");
		wholesaleId = getIntent().getStringExtra("flag_wholesale_id");
		LoadingManager.getInstance().init(LoadingDialog.class.getName());
	}
    protected void onDestroy(){
		super.onDestroy();
		LoadingManager.getInstance().release();
	}
	protected void onNewIntent(Intent intent){
		super.onNewIntent(intent);
		// getIntent() still returns the original intent after a relaunch, so both fields are
		// refreshed here from the new one.
		targetActivity = (Class) intent.getSerializableExtra("flag_to_Activity");
		wholesaleId = intent.getStringExtra("flag_wholesale_id");
	}
	protected void onResume(){
		super.onResume();
	}
	public void showFailedLoading(View.OnClickListener listener){
		try {
			if (!failedLoadingAdded){
				failedLoadingView=View.inflate(this,R.layout.failed_loading,null);
				getWindow().addContentView(failedLoadingView,new ViewGroup.LayoutParams(-1,-1));
				failedLoadingAdded=true;
				// On KitKat and older the page is pushed down by 48dp plus the status bar height,
				// changing the existing margin object in place.
				if (android.os.Build.VERSION.SDK_INT<=android.os.Build.VERSION_CODES.KITKAT) {
					View ll = failedLoadingView.findViewById(R.id.fail_ll);
					LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) ll.getLayoutParams();
					layoutParams.setMargins(0, BannerUtils.dpToPx(this, 48) + BannerUtils.getStatusBarHeight(this), 0, 0);
				}
				Log.e("failloading","added");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		Log.e("failloading","show");
		failedLoadingView.setVisibility(View.VISIBLE);
		((TextView)failedLoadingView.findViewById(R.id.fail_refresh)).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				MethodInfo.onClickEventEnter(v, BaseActivity.class);
				failedLoadingView.setVisibility(View.GONE);
				listener.onClick(v);
				MethodInfo.onClickEventEnd(v, BaseActivity.class);
			}
		});
	}
	public void logException(Exception e) {
        Logger.error(getClass(), "", e);
	}
}
