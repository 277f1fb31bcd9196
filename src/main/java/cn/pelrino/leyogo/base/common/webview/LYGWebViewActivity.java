/*
 * Hosts one web page under a navigation bar and wires it to native code both ways. onCreate reads
 * the target URL, adds a login token, registers this activity on a ListenerHub shared by the
 * WebView and Chrome clients, and then loads the page. Hub events set the title or the close
 * button. Back presses ask the page's JavaScript what to do through JsCaller. Camera or gallery
 * results come back through onActivityResult to whichever chooser callback is pending.
 */
package cn.pelrino.leyogo.base.common.webview;

import android.content.ContentValues;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.view.View;
import android.webkit.ValueCallback;
import android.widget.ImageView;

import app.auth.login.LoginManager;
import auth.model.LoginResult;
import app.config.AppInfo;
import app.base.BaseActivity;
import app.core.lib.ui.common.web.FileChromeClient;
import app.core.lib.ui.common.web.HubChromeClient;
import app.core.lib.ui.common.web.HubWebViewClient;
import app.core.lib.ui.common.web.bridge.JsBridge;
import app.core.lib.ui.common.web.bridge.JsCaller;
import app.core.lib.ui.common.web.hub.EventData;
import app.core.lib.ui.common.web.hub.HubListener;
import app.core.lib.ui.common.web.hub.ListenerHub;

import cn.pelrino.leyogo.R;
import cn.pelrino.leyogo.base.common.YSBNavigationBar;

import com.welvilio.agent.android.engine.external.ActivityInfo;
import com.welvilio.agent.android.engine.external.Instrumented;
import com.welvilio.agent.android.engine.external.WebViewInstrumentation;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

/**
 * 基于WebView的公共页面
 * <p>
 */
@Instrumented
public class LYGWebViewActivity extends BaseActivity implements HubListener {

    public LYGWebView webView;
    public YSBNavigationBar navigationBar;

    /**
     * Single-Uri chooser callback used below API 21; it is delivered once in onActivityResult and
     * then cleared.
     */
    public ValueCallback<Uri> filePathCallback;//js接口5.0及以上不调用
    /**
     * Array chooser callback used from API 21 on; it is delivered once in onActivityResult and
     * then cleared.
     */
    public ValueCallback<Uri[]> filePathCallbackArray;//5.0以上调用
    /**
     * MediaStore entry created by addCameraIntents; it becomes the result when the picker returns
     * OK with no data Intent.
     */
    public Uri cameraImageUri;// 相机拍摄照片的文件uri

    public JsCaller jsCaller;
    public String url;
    /**
     * Whether a close icon is added on the right of the navigation bar; it defaults to true when
     * the extra is absent.
     */
    public boolean rightCloseEnabled;

    public ListenerHub listenerHub;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        ActivityInfo.startTraceActivity(LYGWebViewActivity.class.getName());
        super.onCreate(savedInstanceState);

        setContentView(R.layout.leyogo_webview_activity);

        navigationBar = findViewById(R.id.nav_lyg_webView);
        webView = findViewById(R.id.webView_lyg);

        listenerHub = new ListenerHub();
        // A new hub may have a null list, so the list is created before this activity registers
        // itself for onEvent calls.
        if (listenerHub.listeners == null) {
            listenerHub.listeners = new ArrayList<>();
        }
        listenerHub.listeners.add(this);
        jsCaller = new JsCaller(webView);

        // A failure while reading extras or appending the token is only printed, and setup
        // continues with whatever url holds.
        try {
            url = getIntent().getStringExtra("url");
            rightCloseEnabled = getIntent().getBooleanExtra("EXTRA_RIGHT_CLOSE", true);
            appendTokenToUrl();
        } catch (Exception e) {
            e.printStackTrace();
        }

        navigationBar.setTitleMarqueeEnable(true);

        // Exposes JsBridge to page scripts as the global Android; onDestroy removes the interface
        // under this same name.
        webView.addJavascriptInterface(new JsBridge(this, webView), "Android");
        HubWebViewClient webViewClient = new HubWebViewClient();
        // Both clients share the one hub, so page events from either of them reach onEvent.
        webViewClient.hub = listenerHub;
        WebViewInstrumentation.setWebViewClient(webView, webViewClient);
        HubChromeClient chromeClient = new FileChromeClient(this, this);
        chromeClient.hub = listenerHub;
        webView.setWebChromeClient(chromeClient);

        webView.loadUrl(url);

        navigationBar.setLeftListener(view -> doCommonBackControl());
        if (rightCloseEnabled) {
            ImageView closeIcon = new ImageView(this);
            closeIcon.setImageDrawable(getResources().getDrawable(R.drawable.nav_right_close));
            navigationBar.addRightView(closeIcon);
            navigationBar.setRightListener(view -> finish());
        }
        ActivityInfo.endTraceActivity(LYGWebViewActivity.class.getName());
    }

    /**
     * 添加token
     */
    public final void appendTokenToUrl() {
        if (LoginManager.isLoggedIn()) {
            LoginResult loginResult = LoginManager.getInstance().loginInfo;
            String tokenParam = new StringBuilder("token=")
                    .append(loginResult != null ? loginResult.token : null).toString();
            if (!url.contains("?")) {
                url = url + "?" + tokenParam;
            } else {
                url = url + "&" + tokenParam;
            }
        }
    }

    @Override
    public void onBackPressed() {
        doCommonBackControl();
    }

    @Override
    public void finish() {
        ActivityInfo.finishActivity(LYGWebViewActivity.class.getName());
        super.finish();
        // The cleanup below releases the hub so no further events reach this activity; the null
        // check lets finish run more than once, since back handling and the close icon can both
        // call it.
        if (listenerHub == null) {
            return;
        }
        ArrayList<HubListener> listeners = listenerHub.listeners;
        if (listeners != null) {
            listeners.clear();
        }
        listenerHub.listeners = null;
        listenerHub = null;
    }

    /**
     * 返回事件处理：由h5决定跳转、关闭或回退
     */
    private void doCommonBackControl() {
        JsCaller caller = jsCaller;
        JsCaller.ControlCallback callback = control -> {
            switch (control.t) {
                case 2: // 加载h5指定的地址
                    webView.loadUrl(control.url);
                    break;
                case 1: // 直接关闭页面
                    finish();
                    break;
                default:
                    if (webView.canGoBack()) {
                        webView.goBack();
                    } else {
                        finish();
                    }
                    break;
            }
        };
        // The page's AppCallJs_ReturnBackControl decides; JsCaller parses its return value into a
        // control whose t picks the action: 2 loads control.url, 1 closes the screen, and any
        // other value steps back in history, or closes when there is no history.
        caller.webView.evaluateJavascript("javascript: AppCallJs_ReturnBackControl()",
                value -> caller.handleReturnBackResult(callback, value));
    }

    /**
     * 处理页面事件：动态加载标题、控制关闭按钮
     */
    @Override
    public void onEvent(EventData result) {
        if (result == null) {
            return;
        }
        switch (result.type) {
            case 1: // 页面标题
                navigationBar.setTitle(result.title);
                break;
            case 2: // 关闭按钮显示控制
                JsCaller caller = jsCaller;
                // When t is 1, the right layout is hidden but keeps its space, because INVISIBLE
                // is used rather than GONE; any other value shows it.
                JsCaller.ControlCallback callback = control -> {
                    if (control.t == 1) {
                        navigationBar.getRightLayout().setVisibility(View.INVISIBLE);
                    } else {
                        navigationBar.getRightLayout().setVisibility(View.VISIBLE);
                    }
                };
                // The answer comes from the page's AppCallJs_CloseButtonControl and is parsed by
                // JsCaller before the callback runs.
                caller.webView.evaluateJavascript("javascript: AppCallJs_CloseButtonControl()",
                        value -> caller.handleCloseButtonResult(callback, value));
                break;
        }
    }

    /**
     * This is the data temp File for the camera
     *
     * @param intent 意图
     */
    public final void addCameraIntents(Intent intent) {
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
        String imageFileName = "IMG_" + timeStamp + "_";

        // 1. Create a content values to store values for the camera image
        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.Media.DESCRIPTION, imageFileName);
        values.put(MediaStore.Images.Media.DISPLAY_NAME, imageFileName);
        // MediaStore keeps this column in seconds, so the milliseconds are divided by 1000.
        values.put(MediaStore.Images.Media.DATE_MODIFIED, System.currentTimeMillis() / 1000);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            // From Android Q on, the entry is placed under Pictures/ followed by the app directory
            // name.
            values.put(MediaStore.Images.Media.RELATIVE_PATH, "Pictures/" + AppInfo.getAppDirectory());
        }
        // 2. Create a Uri from the MediaStore Content Resolver
        cameraImageUri = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);

        // 3. Create an Intent with ACTION_IMAGE_CAPTURE action
        //    OR
        //  Open gallery app to choose image instead of taking photo call an intent with action ACTION_PICK.
        Intent camera = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        Intent chooser = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        camera.putExtra(MediaStore.EXTRA_OUTPUT, cameraImageUri);
        Intent[] intentArray = {camera, chooser};
        // Camera capture and gallery pick are added as extra choices on the caller's chooser
        // Intent.
        intent.putExtra(Intent.EXTRA_INITIAL_INTENTS, intentArray);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 1 is handled; any other result stops after the superclass call.
        if (requestCode != 1) {
            return;
        }
        try {
            if (Build.VERSION.SDK_INT < 21) {//5.0以下时调用的方法
                if (filePathCallback == null) {
                    return;
                }
                Uri result = null;
                if (null != data && resultCode == RESULT_OK) {
                    result = data.getData();
                }
                // When data carries a data string, the Uri parsed from it is the one that gets
                // delivered.
                String dataString = data != null ? data.getDataString() : null;
                if (dataString != null) {
                    result = Uri.parse(dataString);
                }
                filePathCallback.onReceiveValue(result);
                filePathCallback = null;
            } else {//5.0以上时调用的方法
                if (filePathCallbackArray == null) {
                    return;
                }
                Uri[] results = new Uri[1];
                // Order of choice: a result that is not OK delivers null, a data Intent delivers
                // its Uri, otherwise the camera Uri is used, and null is delivered if neither
                // exists.
                if (resultCode != RESULT_OK) {
                    results = null;
                } else if (data != null) {
                    results[0] = data.getData();
                } else if (cameraImageUri != null) {
                    results[0] = cameraImageUri;
                } else {
                    results = null;
                }
                // After one delivery the callback is cleared, so a later result for this request
                // returns early above.
                filePathCallbackArray.onReceiveValue(results);
                filePathCallbackArray = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Tear-down waits one second on this thread's Handler; the name Android matches the one
        // added in onCreate.
        new Handler().postDelayed(() -> {
            if (null != webView) {
                webView.removeJavascriptInterface("Android");
                webView.destroy();
            }
        }, 1000);
    }
}
