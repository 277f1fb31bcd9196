/*
 * Streams a URL's response body into a writable content Uri. It reports progress to a
 * DisplayCallback about every 500 ms and once more at the end, then posts a SaveImageRunnable to
 * that callback's activity on the UI thread. The callback must be a DisplayCallback; any other
 * type throws a ClassCastException, which the catch only prints. Errors are only printed, and
 * finally closes the streams and the descriptor either way.
 */
package app.media;

import android.content.Context;
import android.net.Uri;
import android.os.ParcelFileDescriptor;

import com.welvilio.agent.android.engine.external.HttpInstrumentation;
import com.welvilio.agent.android.engine.external.Instrumented;
import com.welvilio.util.CommonUtils;

import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;

import ui.largeimage.DisplayCallback;
import ui.largeimage.SaveImageRunnable;

@Instrumented
public  class ImageDownloadTask implements Runnable {
	public final String url;
	public final Uri target;
	public final Context context;
	public final ImageTaskBase.Callback callback;

	public ImageDownloadTask(ImageTaskBase task, String url, Uri target, Context context, ImageTaskBase.Callback callback) {
		this.url = url;
		this.target = target;
		this.context = context;
		this.callback = callback;
	}

	@Override
	public void run() {
		ParcelFileDescriptor pfd = null;
		InputStream inputStream = null;
		FileOutputStream fileOutputStream = null;
		try {
			//1.打开一个URL连接
			URL url = new URL(this.url);
			URLConnection urlConnection = HttpInstrumentation.openConnection(url.openConnection());
			//2.进行一些参数设置
			urlConnection.setConnectTimeout(5000);
			urlConnection.setReadTimeout(5000);
			if(urlConnection instanceof HttpURLConnection) {
				((HttpURLConnection) urlConnection).setInstanceFollowRedirects(true);

			}
			//3.获取文件的输入流
			inputStream = urlConnection.getInputStream();
			// A null target returns after the input stream is opened, so no progress or save is
			// reported, though finally still closes the stream.
			if(target == null) {
				return;
			}
			//4.获取目标uri中的输出流
			pfd = context.getContentResolver().openFileDescriptor(target, "w");
			fileOutputStream = new FileOutputStream(pfd.getFileDescriptor());
			//5.将文件的输入流直接写到输出流中
			int len = -1;
			byte[] buffer = new byte[1024];
			//获取文件文件大小
			int contentLength = urlConnection.getContentLength();
			//已经完成
			int hasDone = 0;
			long begin = System.currentTimeMillis();
			while((len = inputStream.read(buffer)) != -1) {
				fileOutputStream.write(buffer, 0, len);
				hasDone = hasDone + len;
				long current = System.currentTimeMillis();
				// Reports are skipped until 500 ms have passed since the last one, so the first
				// report comes only after 500 ms of reading.
				if(current - begin < 500) {
					continue;
				}
				begin = current;
				if(callback != null) {
					((DisplayCallback) callback).onProgress(contentLength, hasDone);
				}

			}
			// The final report passes the bytes written as done, and as total when no length was sent.
			if(callback != null) {
				((DisplayCallback) callback).onProgress(contentLength >= 0 ? contentLength : hasDone, hasDone);
			}
			// The save step runs only after the whole body has been written.
			if(callback != null) {
				DisplayCallback displayCallback = (DisplayCallback) callback;
				displayCallback.activity.runOnUiThread(new SaveImageRunnable(displayCallback));
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			CommonUtils.closeQuietly(fileOutputStream, pfd, inputStream);
		}
	}



}
