/*
 * Receives notice when the app moves to the foreground or background.
 */
package com.welvilio.foreground;

public interface ForegroundListener {

	public void onForeground();

	public void onBackground();

}
