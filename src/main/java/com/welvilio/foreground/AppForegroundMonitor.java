/*
 * Tracks whether the app is in the foreground or background. start() registers a screen-state
 * broadcast receiver and component callbacks on the configured context, and stop() unregisters
 * them, so start() must run before stop() has anything to remove. The static methods do not depend
 * on start(). They read and update the state object returned by ForegroundState.getInstance(),
 * which holds the listener list, the active-activity count, the background timestamp and the
 * status.
 */
package com.welvilio.foreground;

import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;

import app.lifecycle.callback.AppComponentCallbacks;
import app.lifecycle.callback.ScreenStateReceiver;

import com.welvilio.config.AgentConfig;
import com.welvilio.monitor.BaseMonitor;

public final class AppForegroundMonitor extends BaseMonitor {

	public AppForegroundMonitor(AgentConfig agentConfig) {
		super(agentConfig);
	}

	public BroadcastReceiver screenReceiver;
	public AppComponentCallbacks componentCallbacks;


	@Override
	public final boolean start() {
		log.info("AppForeBackground started...");
		registerScreenReceiver();
		registerComponentCallbacks2();
		return true;
	}

	@Override
	public final boolean stop() {
		log.info("AppForeBackground stopped...");
		if (this.screenReceiver != null) {
			config.getContext().unregisterReceiver(this.screenReceiver);
			// Nulling the field makes a repeated stop() skip unregisterReceiver, which throws
			// IllegalArgumentException for a receiver that is no longer registered.
			this.screenReceiver = null;
		}
		if (this.componentCallbacks != null) {
			config.getContext().unregisterComponentCallbacks(this.componentCallbacks);
		}
		return true;
	}

	private void registerScreenReceiver() {
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction(Intent.ACTION_SCREEN_OFF);
		intentFilter.addAction(Intent.ACTION_SCREEN_ON);
		intentFilter.addAction(Intent.ACTION_USER_PRESENT);
		// The close-system-dialogs action is added by its literal action string, next to the three
		// Intent constants.
		intentFilter.addAction("android.intent.action.CLOSE_SYSTEM_DIALOGS");
		// The receiver is built with a reference to this monitor.
		screenReceiver = new ScreenStateReceiver(this);
		config.getContext().registerReceiver(screenReceiver, intentFilter);
	}

	private void registerComponentCallbacks2() {
		componentCallbacks = new AppComponentCallbacks();
		config.getContext().registerComponentCallbacks(componentCallbacks);
	}

	public static void addListener(ForegroundListener foregroundListener) {
		ForegroundState state = ForegroundState.getInstance();
		// The contains check keeps each listener at most once, so adding the same listener twice
		// still leaves one entry.
		if (!state.listeners.contains(foregroundListener)) {
			state.listeners.add(foregroundListener);
		}
	}

	public static void removeListener(ForegroundListener foregroundListener) {
		ForegroundState.getInstance().listeners.remove(foregroundListener);
	}

	public static void notifyPageEntered(String pageName) {
		ForegroundState.getInstance().onPageEntered(pageName);
	}

	public static void notifyPageLeft(String pageName) {
		ForegroundState.getInstance().onPageLeft(pageName);
	}

	// Records the moment the last active activity stopped
	public static void onActivityStopped() {
		ForegroundState state = ForegroundState.getInstance();
		state.activeCount--;
		// Only reaching exactly zero stamps the time. For example, with two activities started,
		// the first stop leaves 1 and records nothing, and the second leaves 0 and records
		// System.currentTimeMillis().
		if (state.activeCount == 0) {
			state.backgroundTimestamp = System.currentTimeMillis();
		}
	}

	public static long getBackgroundDuration() {
		ForegroundState state = ForegroundState.getInstance();
		long backgroundTimestamp = state.backgroundTimestamp;
		// A timestamp of 0 means no background moment was recorded yet, so the result is 0 instead
		// of the full epoch time.
		if (backgroundTimestamp != 0) {
			return System.currentTimeMillis() - backgroundTimestamp;
		}
		return 0;
	}

	public static boolean isInBackground() {
		// Any status other than IN_FOREGROUND counts as background.
		return !(Boolean.valueOf(ForegroundState.getInstance()
				.status == ForegroundState.Status.IN_FOREGROUND));
	}
}
