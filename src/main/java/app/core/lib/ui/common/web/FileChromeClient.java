package app.core.lib.ui.common.web;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.webkit.ValueCallback;
import android.webkit.WebView;

import cn.pelrino.leyogo.base.common.webview.LYGWebViewActivity;

/**
 * 网页选择文件：打开相册或相机，结果在LYGWebViewActivity.onActivityResult（requestCode 1）中交回网页
 */
public class FileChromeClient extends HubChromeClient {

    public final Context context;
    public final LYGWebViewActivity activity;

    public FileChromeClient(Context context, LYGWebViewActivity activity) {
        this.context = context;
        this.activity = activity;
    }

    @Override
    public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
        // Stored before the chooser starts, so the result handler can reach it. Returning true
        // tells WebView this callback will be answered.
        activity.filePathCallbackArray = filePathCallback;
        Intent contentIntent = new Intent(Intent.ACTION_GET_CONTENT);
        contentIntent.addCategory(Intent.CATEGORY_OPENABLE);
        contentIntent.setType("image/*");
        Intent chooser = new Intent(Intent.ACTION_CHOOSER);
        chooser.putExtra(Intent.EXTRA_INTENT, contentIntent);
        activity.addCameraIntents(chooser);
        activity.startActivityForResult(chooser, 1);
        return true;
    }
}
