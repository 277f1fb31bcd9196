/*
 * Base for monitor services. It holds the agent config and logger, offers an empty init hook, and
 * requires boolean start and stop.
 */
package com.welvilio.monitor;

import com.welvilio.config.AgentConfig;
import com.welvilio.log.AgentLogger;

/**
 * 监控服务基类
 */
public abstract class BaseMonitor {

    public AgentConfig config;

    public AgentLogger log = AgentLogger.getInstance();

    public BaseMonitor(AgentConfig config) {
        this.config = config;
    }

    public void init() {
    }

    public abstract boolean start();

    public abstract boolean stop();
}
