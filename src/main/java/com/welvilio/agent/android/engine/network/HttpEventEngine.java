/*
 * Process-wide BaseEngine that fans HttpEvent objects out to registered EventListener instances.
 * notifyService simply calls dispatchEvent, which holds the base class's read lock while calling
 * onEvent on each listener in services in turn; a null event is passed on as is.
 */
package com.welvilio.agent.android.engine.network;

import com.welvilio.base.BaseEngine;
import com.welvilio.k.HttpEvent;

/**
 *	网络事件引擎
 *
 */
public final class HttpEventEngine extends BaseEngine<HttpEvent, EventListener> {

	/**
	 * singleton instance
	 *
	 * @return HttpEventEngine in singleton mode
	 */
	public static HttpEventEngine getInstance() {
		return HttpEventEngineHolder.INSTANCE;
	}

	private HttpEventEngine() {
		super();
	}

	/**
	 * dispatch http-event to listeners
	 *
	 * @param event  HttpEvent
	 */
	public final void dispatchEvent(HttpEvent event) {
		this.lock.readLock().lock();
		try {
			// An exception from one listener stops the loop and reaches the caller; the finally
			// block still releases the lock.
			for (EventListener listener : services) {
				listener.onEvent(event);
			}
		} finally {
			this.lock.readLock().unlock();
		}
	}

	@Override
	public final void notifyService(HttpEvent event) {
		dispatchEvent(event);
	}

	/**
	 * singleton holder
	 */
	public static final class HttpEventEngineHolder {

		public static final HttpEventEngine INSTANCE = new HttpEventEngine();
	}
}
