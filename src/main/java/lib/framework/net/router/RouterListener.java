/*
 * Told whether the chosen server is the release one, with its domain.
 */
package lib.framework.net.router;

/**
 * 服务器切换监听
 */
public interface RouterListener {
    void onStateChanged(boolean release, String doMain);
}
