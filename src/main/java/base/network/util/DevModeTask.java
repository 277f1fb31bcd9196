/*
 * Finds a non-loopback IPv4 address of this device off the main thread. When done, it puts that
 * address into the given dialog's content after a label.
 */
package base.network.util;

import android.os.AsyncTask;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Collections;

import app.base.ui.UniversalDialog;

/**
 * 开发模式：在后台查出本机的IP地址，显示在对话框里，便于填写自定义接口地址
 */
public class DevModeTask extends AsyncTask<Integer, Integer, String> {

    public final UniversalDialog dialog;

    public DevModeTask(UniversalDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    protected String doInBackground(Integer... params) {
        try {
            for (NetworkInterface networkInterface : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                for (InetAddress address : Collections.list(networkInterface.getInetAddresses())) {
                    // The first match in interface order wins; loopback and IPv6 addresses are
                    // skipped.
                    if (!address.isLoopbackAddress() && address instanceof Inet4Address) {
                        return address.getHostAddress();
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // With no match, or any exception while listing interfaces, the result is an empty string,
        // so the dialog shows only the label.
        return "";
    }

    @Override
    protected void onPostExecute(String ip) {
        dialog.setContent("本机IP：" + ip);
    }
}
