/*
 * Process-wide BaseEngine that forwards SocketEvent objects to SocketListener instances. Building
 * the engine also calls SocketInterceptor.getInstance(). addListener and removeListener just call
 * registerService and unRegisterService. dispatchSocketEvent delivers a copy built with
 * SocketEvent's copy constructor, while notifyService delivers the given object itself; both go
 * through notifyListeners under the read lock.
 */
package com.welvilio.agent.android.engine.network;

import com.welvilio.agent.android.engine.network.socket.SocketEvent;
import com.welvilio.agent.android.engine.network.socket.SocketInterceptor;
import com.welvilio.base.BaseEngine;

public final class SocketNetworkEngine extends BaseEngine<SocketEvent, SocketListener> {

	public static SocketNetworkEngine getInstance() {
		return SocketEngineHolder.INSTANCE;
	}
	
	private SocketNetworkEngine(){
		// Makes sure the SocketInterceptor singleton exists whenever this engine does.
		SocketInterceptor.getInstance();
	}

	/**
	 * 注册opensocket监听器.
	 * 
	 * @param l
	 */
	public final void addListener(SocketListener l) {
		super.registerService(l);
	}

	public final void dispatchSocketEvent(SocketEvent event) {
		// Listeners receive a new SocketEvent copied from the argument, not the caller's object.
		notifyListeners(new SocketEvent(event));
	}

	/** 
	 * 取消opensocket监听器.
	 * 
	 * @param l
	 */
	public final void removeListener(SocketListener l) {
		super.unRegisterService(l);
	}

	/** 
	 * 通知网络引擎事件.
	 * @param event
	 */
	private void notifyListeners(SocketEvent event) {
		this.lock.readLock().lock();
		try {
			// A null event passed through notifyService is ignored.
			if (event != null) {
				for (SocketListener listener : services) {
					listener.onSocketEvent(event);
				} //for
			}
		} finally {
			this.lock.readLock().unlock();
		}
	}

	@Override
	public final void notifyService(SocketEvent event) {
		notifyListeners(event);
	}

	@Override
	public final void registerService(SocketListener listener) {
		super.registerService(listener);
	}

	@Override
	public final void unRegisterService(SocketListener listener) {
		super.unRegisterService(listener);
	}

	/**
	 * 单例创建
	 */
	public static final class SocketEngineHolder {
		public static final SocketNetworkEngine INSTANCE = new SocketNetworkEngine();
	}
}
