/*
 * Pairs a name with the uptime in milliseconds at construction, and with whether
 * AppForegroundMonitor.isInBackground() reported background at that moment.
 */
package com.welvilio.trace;

import android.os.SystemClock;

import com.welvilio.foreground.AppForegroundMonitor;

//计时信息
public final class NamedTimestamp {
	public String name;
	public long timestamp;
	public boolean background;

	public NamedTimestamp(String name) {
		this.name = name;
		// uptimeMillis pauses during deep sleep, so differences between two stamps leave out sleep
		// time and differ from wall-clock time.
		timestamp = SystemClock.uptimeMillis();
		background = AppForegroundMonitor.isInBackground();
	}

	public final String getName() {
		return name;
	}

	public final void setTimestamp(long timestamp) {
		this.timestamp = timestamp;
	}

	public final void setName(String name) {
		this.name = name;
	}

	public final long getTimestamp() {
		return timestamp;
	}

	public final boolean isBackground() {
		return background;
	}
}
