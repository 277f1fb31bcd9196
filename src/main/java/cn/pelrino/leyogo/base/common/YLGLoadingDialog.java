/*
 * A modal loading dialog that always uses the YLGLoadingDialog style. It removes the window title,
 * sets the loading_dialog layout as its content, and loads the raw "loading" resource into that
 * layout's image view through the shared ImageLoader.
 */
package cn.pelrino.leyogo.base.common;

import app.utils.AppUtils;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;

import app.image.loader.ImageLoader;

import cn.pelrino.leyogo.R;

public class YLGLoadingDialog extends Dialog {

	public RotateAnimation anim;

	/**
	 * 有参构造函数
	 * @param context
	 * @param theme 未使用，始终使用 YLGLoadingDialog 样式
	 */
	public YLGLoadingDialog( Context context,int theme) {
		super( context,   R.style.YLGLoadingDialog);
		initView();
	}
	public YLGLoadingDialog(Context context) {
		super(context,  R.style.YLGLoadingDialog);
		initView();
	}

	private void initView() {
		// Inflates with no parent, so the view takes its root attributes only once it becomes the
		// dialog's content.
		View v = View.inflate(getContext(), R.layout.loading_dialog, null);
		// The window feature has to be requested before setContentView. Android rejects a feature
		// request made after content has been added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(v);
		// The image is loaded by resource URI through ImageLoader instead of setImageResource. The
		// null arguments are passed through to loadImage as given.
		ImageView bnLoadingImage = (ImageView) v.findViewById(R.id.iv_net_loading);
		((ImageLoader) ImageLoader.getInstance()).loadImage(null, AppUtils.getResourceUri(getContext(), R.raw.loading), bnLoadingImage, null);
	}
}
