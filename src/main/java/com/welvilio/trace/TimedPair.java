/*
 * Records two strings together with the uptime in milliseconds and the background flag from
 * AppForegroundMonitor.isInBackground(), both taken at construction.
 */
package com.welvilio.trace;

import android.os.SystemClock;

import com.welvilio.foreground.AppForegroundMonitor;

//计时信息
public final class TimedPair {
	public String first;
	public String second;
	public long timestamp;
	public boolean background;

	public TimedPair(String first, String second) {
		this.first = first;
		this.second = second;
		// There is no timestamp setter, but the public field can still be overwritten directly.
		timestamp = SystemClock.uptimeMillis();
		background = AppForegroundMonitor.isInBackground();
	}

	public final String getFirst() {
		return first;
	}

	public final void setFirst(String first) {
		this.first = first;
	}

	public final String getSecond() {
		return second;
	}

	public final void setSecond(String second) {
		this.second = second;
	}

	public final long getTimestamp() {
		return timestamp;
	}

	public final boolean isBackground() {
		return background;
	}
}
