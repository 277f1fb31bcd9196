/*
 * Callback that receives one SocketEvent per call.
 */
package com.welvilio.agent.android.engine.network;

import com.welvilio.agent.android.engine.network.socket.SocketEvent;

/**
 *	opensocket 事件监听
 */
public interface SocketListener {

	void onSocketEvent(SocketEvent event);

}
