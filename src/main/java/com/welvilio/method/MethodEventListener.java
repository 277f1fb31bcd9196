package com.welvilio.method;

/**
 * Callback that receives one MethodData record at a time.
 */
public interface MethodEventListener {

    public void onMethodEvent(MethodData data);
}
