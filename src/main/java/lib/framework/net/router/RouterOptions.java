/*
 * Built through Builder: addRelease sets the single default server, and a later call replaces it.
 * That server is kept apart from serverList, which addTest appends to in call order, duplicates
 * included.
 */
package lib.framework.net.router;

import java.util.ArrayList;
import java.util.List;

/**
 * 服务器列表：正式服为默认服务器
 */
public class RouterOptions {
    public ServerItem defaultServer;
    public List<ServerItem> serverList = new ArrayList<>();
    public boolean debug;

    public List<ServerItem> getServerList() {
        return serverList;
    }

    public static class Builder {
        public RouterOptions options = new RouterOptions();

        public Builder addRelease(String name, String domain) {
            options.defaultServer = new ServerItem(name, domain, true);
            return this;
        }

        public Builder addTest(String name, String domain) {
            options.serverList.add(new ServerItem(name, domain, false));
            return this;
        }

        public Builder setDebug(boolean debug) {
            options.debug = debug;
            return this;
        }

        /**
         * Returns the builder's own instance, so builder calls made after build still change it.
         */
        public RouterOptions build() {
            return options;
        }
    }
}
