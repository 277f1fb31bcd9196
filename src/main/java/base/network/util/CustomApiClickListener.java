package base.network.util;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;

import lib.framework.net.router.ServerItem;

/**
 * 开发模式：切换到输入框中填写的地址
 */
public class CustomApiClickListener extends ServerItemClickListener {
    public final EditText ipInput;

    public CustomApiClickListener(EditText ipInput, Activity activity, String pkg, View.OnClickListener logoutListener) {
        super(null, activity, pkg, logoutListener);
        this.ipInput = ipInput;
    }

    /**
     * The typed text is the whole address, e.g. http://192.168.0.12:8080/, and names the server too.
     */
    @Override
    public ServerItem server() {
        String domain = ipInput.getText().toString().trim();
        return new ServerItem(domain, domain, false);
    }
}
