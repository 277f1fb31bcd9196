/*
 * Umeng share callbacks for one activity. Start, success and cancel are only logged, and an error
 * is logged and also shown as a short toast of the throwable's message.
 */
package app.share;

import android.app.Activity;
import android.widget.Toast;

import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;

import app.util.log.Logger;

public final class ShareListener implements UMShareListener
{

	public final Activity activity;

	public ShareListener(Activity activity)
	{
		this.activity = activity;
	}

	@Override
	public void onStart(SHARE_MEDIA media) {
		//分享开始的回调
		Logger.log(activity.getClass(), "share onResult " + media);
	}

	@Override
	public void onResult(SHARE_MEDIA media) {
		//分享成功的回调
		Logger.log(activity.getClass(), "share onResult " + media);
	}

	@Override
	public void onError(SHARE_MEDIA media, Throwable throwable) {
		Logger.log(ShareHelper.class, "share onError " + media);
		Toast.makeText(activity, throwable.getMessage(), Toast.LENGTH_SHORT).show();
	}

	@Override
	public void onCancel(SHARE_MEDIA media) {
		//分享取消的回调
		Logger.log(activity.getClass(), "share onCancel " + media);

	}


}
