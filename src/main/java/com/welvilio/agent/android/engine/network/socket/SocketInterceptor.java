/*
 * Process-wide singleton, built by the holder class on the first getInstance call; class
 * initialization makes it one instance across threads.
 */
package com.welvilio.agent.android.engine.network.socket;

/**
 * socket 拦截器，单例，随 SocketNetworkEngine 创建
 */
public final class SocketInterceptor {

	public static SocketInterceptor getInstance() {
		return InstanceHolder.INSTANCE;
	}

	public static final class InstanceHolder {
		public static final SocketInterceptor INSTANCE = new SocketInterceptor();
	}
}
