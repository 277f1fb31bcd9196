package com.welvilio.agent.android.engine.network.websocket;

/**
 * 一个 WebSocket 会话，由 trace.SessionHolder 持有
 */
public class WebSocketSession {
}
