package com.welvilio.agent.android.engine.network.socket;

/**
 * 一个 socket 会话，由 trace.SessionHolder 持有
 */
public class SocketSession {
}
