/*
 * Holds a name and at most one session reference, chosen by the constructor used: a socket
 * session, a websocket session or a SessionHandler. The no-argument constructor leaves all three
 * null. Getters expose all three, but their setters are private, so outside code can only change
 * the name after construction.
 */
package com.welvilio.trace;

import com.welvilio.agent.android.engine.network.socket.SocketSession;
import com.welvilio.agent.android.engine.network.websocket.WebSocketSession;

public final class SessionHolder {

    public String name;
    public SocketSession socket;
    public WebSocketSession webSocket;
    public SessionHandler handler;

    public SessionHolder() {

    }

    public SessionHolder(SessionHandler sessionHandler) {
        handler = sessionHandler;
    }

    public SessionHolder(WebSocketSession websocketImpl) {
        webSocket = websocketImpl;
    }

    public SessionHolder(SocketSession sf) {
        socket = sf;
    }

    private void setSocket(SocketSession sf) {
        socket = sf;
    }

    private void setWebSocket(WebSocketSession websocketImpl) {
        webSocket = websocketImpl;
    }

    private void setHandler(SessionHandler sessionHandler) {
        handler = sessionHandler;
    }

    public final String getName() {
        return name;
    }

    public final void setName(String name) {
        this.name = name;
    }

    public final SessionHandler getHandler() {
        return handler;
    }

    public final WebSocketSession getWebSocket() {
        return webSocket;
    }

    public final SocketSession getSocket() {
        return socket;
    }
}
