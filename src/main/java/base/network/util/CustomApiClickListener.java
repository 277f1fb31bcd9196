package base.network.util;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import app.base.ui.UniversalDialog;

import lib.framework.net.router.RouterManager;
import lib.framework.net.router.ServerItem;

/**
 * 开发模式：切换到输入框中填写的地址
 */
public class CustomApiClickListener implements UniversalDialog.ButtonClickCallback {

    public final EditText ipInput;
    public final Activity activity;
    public final String pkg;
    public final View.OnClickListener logoutListener;

    public CustomApiClickListener(EditText ipInput, Activity activity, String pkg, View.OnClickListener logoutListener) {
        this.ipInput = ipInput;
        this.activity = activity;
        this.pkg = pkg;
        this.logoutListener = logoutListener;
    }

    @Override
    public void onButtonClick(UniversalDialog dialog, View v) {
        // The typed text is the whole address, e.g. http://192.168.0.12:8080/
        String domain = ipInput.getText().toString().trim();
        RouterManager.select(new ServerItem("Custom API", domain, false));
        logoutListener.onClick(v);
        dialog.dismiss();
        Toast.makeText(activity, "已切换到" + domain + "，重启应用后生效", Toast.LENGTH_SHORT).show();
    }
}
