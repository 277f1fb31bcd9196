package com.welvilio.agent.android.engine.network.socket;

/**
 * opensocket 事件。SocketNetworkEngine hands listeners a copy made with the copy constructor.
 */
public class SocketEvent {

	public SocketEvent(SocketEvent event) {
	}
}
