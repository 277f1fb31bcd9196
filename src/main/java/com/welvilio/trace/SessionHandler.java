package com.welvilio.trace;

/**
 * 会话处理者，由 SessionHolder 持有
 */
public class SessionHandler {
}
