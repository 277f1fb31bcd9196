package com.welvilio.activity;

/**
 * Callback that receives one ActivityEvent at a time.
 */
public interface ActivityEventListener {

    public void onActivityEvent(ActivityEvent event);
}
