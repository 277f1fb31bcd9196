package com.welvilio.fps;

/**
 * Callback for each frame time, in nanoseconds, dispatched by FpsEngine.
 */
public interface FrameListener {

    public void onFrame(long frameTimeNanos);
}
