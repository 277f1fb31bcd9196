/*
 * One server choice with its display name, domain and release flag, as built by
 * RouterOptions.Builder.
 */
package lib.framework.net.router;

/**
 * 一个可选的服务器
 */
public class ServerItem {
    public String serverName;
    public String domain;
    public boolean release;

    public ServerItem(String serverName, String domain, boolean release) {
        this.serverName = serverName;
        // 接口地址直接拼接在域名后，域名须以"/"结尾
        this.domain = domain == null || domain.endsWith("/") ? domain : domain + "/";
        this.release = release;
    }
}
