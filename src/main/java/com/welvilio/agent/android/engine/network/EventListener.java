/*
 * Callback contract through which HttpEventEngine hands each HttpEvent to a listener.
 */
package com.welvilio.agent.android.engine.network;

import com.welvilio.k.HttpEvent;

/**
 *	网络引擎事件监听
 */
public interface EventListener {

	void onEvent(HttpEvent event);

}
