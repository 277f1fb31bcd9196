/*
 * Builds a Umeng ShareAction that shares a web link described by a ShareModel to one platform. It
 * uses the given listener, or a ShareListener bound to the activity when none is given. Without a
 * model the action carries no media and only a log line is written.
 */
package app.share;

import android.app.Activity;
import android.os.Build;
import android.text.TextUtils;

import cn.pelrino.leyogo.R;

import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;

import app.util.log.Logger;

public class ShareHelper
{

	public static ShareAction createShareAction(Activity activity, SHARE_MEDIA media, ShareModel model, UMShareListener umShareListener)
	{
		ShareAction shareAction = new ShareAction(activity).setPlatform(media);

		shareAction.setCallback(umShareListener == null ? new ShareListener(activity) : umShareListener);
		if (media != null)
			shareAction.setPlatform(media);
		if (model == null)
		{
			Logger.log(ShareHelper.class, "no share model");
		} else
		{
			String title = model.title;
			// A null or empty content falls back to the note.
			String content = TextUtils.isEmpty(model.content) ? model.note : model.content;

			String logoUrl = model.logo;
			UMImage logoPic = null;
			if (logoUrl != null && !logoUrl.isEmpty())
			{
				logoPic = new UMImage(activity, logoUrl);
			} else {
				// With no logo URL, API 29 and later get no thumbnail, while older versions use a
				// bundled drawable.
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
					logoPic = null;
				} else {
					logoPic = new UMImage(activity, R.drawable.img_login_log);
				}
			}
			String url = model.url;
			// The model's url becomes the shared link, and the title, description and thumbnail
			// are attached to it.
			UMWeb web = new UMWeb(url);
			web.setTitle(title);
			web.setDescription(content);
			web.setThumb(logoPic);
			shareAction.withMedia(web);


		}
		return shareAction;
	}




}
