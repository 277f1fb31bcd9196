/*
 * Sends each frame's nanosecond timestamp to FpsEngine's handler as a DEFAULT_TYPE message, stored
 * under FRAME_TIME_KEY, then asks the engine to schedule the next frame.
 */
package core.engine.fps;

import android.os.Bundle;
import android.os.Message;
import android.view.Choreographer;

import com.welvilio.fps.FpsEngine;

/**
 * 帧回调：把每一帧的时间交给 FpsEngine 的工作线程，并登记下一帧
 */
public class FrameCallback implements Choreographer.FrameCallback {

    public FpsEngine engine;

    public FrameCallback(FpsEngine engine) {
        this.engine = engine;
    }

    @Override
    public void doFrame(long frameTimeNanos) {
        // Frames that arrive before the worker is ready are dropped, not queued.
        if (FpsEngine.isWorkerReady(engine)) {
            Message msg = FpsEngine.getHandler(engine).obtainMessage(FpsEngine.DEFAULT_TYPE);
            Bundle bundle = FpsEngine.getBundle(engine);
            bundle.putLong(FpsEngine.FRAME_TIME_KEY, frameTimeNanos);
            msg.setData(bundle);
            FpsEngine.getHandler(engine).sendMessage(msg);
        }
        // Runs whether or not the frame was sent. A Choreographer callback fires once per post, so
        // without this, frame reporting would stop.
        engine.scheduleFrame();
    }
}
