package app.core.lib.ui.common.web.bridge;

import android.webkit.WebView;

import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * 调用网页的脚本，并解析其返回的控制指令 {"t": 类型, "url": 地址}
 */
public class JsCaller {

    /**
     * 网页返回的控制指令；t为0表示网页没有给出指令
     */
    public static class Control {
        public int t;
        public String url;
    }

    public interface ControlCallback {
        void onControl(Control control);
    }

    public WebView webView;

    public JsCaller(WebView webView) {
        this.webView = webView;
    }

    /**
     * 返回键：t 2 加载url，t 1 关闭页面，其它按默认处理
     */
    public void handleReturnBackResult(ControlCallback callback, String value) {
        callback.onControl(parseControl(value));
    }

    /**
     * 关闭按钮：t 1 隐藏，其它显示
     */
    public void handleCloseButtonResult(ControlCallback callback, String value) {
        callback.onControl(parseControl(value));
    }

    /**
     * value is the script result as JSON: an object, a string holding an object, or "null" when the
     * page has no such function.
     */
    public Control parseControl(String value) {
        Control control = new Control();
        try {
            Object result = new JSONTokener(value).nextValue();
            if (result instanceof String) {
                result = new JSONTokener((String) result).nextValue();
            }
            if (result instanceof JSONObject) {
                JSONObject json = (JSONObject) result;
                control.t = json.optInt("t", 0);
                control.url = json.optString("url", null);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return control;
    }
}
