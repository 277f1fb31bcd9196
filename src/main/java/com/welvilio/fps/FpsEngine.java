/*
 * Delivers frame timestamps, in nanoseconds, to every registered FrameListener, and keeps a
 * HandlerThread worker alive only while listeners exist. The first registration starts the worker
 * and builds a FrameHandler on its looper, a one-entry Bundle and the Choreographer callback.
 * Removing the last listener tears them down again. scheduleFrame and cancelFrame post or remove
 * that callback on the main thread's Choreographer. FrameHandler reads the frame time from
 * DEFAULT_TYPE messages and calls handleFrame, which either dispatches to listeners under the read
 * lock or, once listeners are gone or AgentConfig reports the agent stopped, cancels the callback
 * and stops the worker.
 */
package com.welvilio.fps;

import android.annotation.TargetApi;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.view.Choreographer;

import com.welvilio.base.BaseEngine;
import com.welvilio.config.AgentConfig;
import com.welvilio.log.AgentLogger;

import core.engine.fps.FrameCallback;

/**
 * 帧率业务
 */
@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
public final class FpsEngine extends BaseEngine<Object, FrameListener> {
    /**
     * The message what value FrameHandler treats as a frame; messages with any other what value
     * are ignored.
     */
    public static final byte DEFAULT_TYPE = 0;
    /**
     * The Bundle key where FrameHandler looks for the frame time; Bundle.getLong yields 0 when the
     * key is absent, so such a message dispatches a frame time of 0.
     */
    public static final String FRAME_TIME_KEY = "frameTimeNanos";
    /**
     * startWorker sets these fields and stopWorker nulls them; they are plain public fields, so
     * readers must null-check them as isWorkerReady does.
     */
    public HandlerThread workerThread;
    public Handler handler;
    public Bundle bundle;
    public Choreographer.FrameCallback frameCallback;

    public FpsEngine() {
    }

    public static FpsEngine getInstance() {
        return InstanceHolder.INSTANCE;
    }

    // 供帧回调访问工作线程的数据和状态
    public static Bundle getBundle(FpsEngine engine) {
        return engine.bundle;
    }

    public static Handler getHandler(FpsEngine engine) {
        return engine.handler;
    }

    /**
     * True only when the thread and the handler both exist and both have a looper; the null fields
     * left by stopWorker make it false.
     */
    public static boolean isWorkerReady(FpsEngine engine) {
        return engine.workerThread != null && engine.handler != null && engine.workerThread.isAlive() && engine.workerThread.getLooper() != null && engine.handler.getLooper() != null;
    }

    @Override
    public void registerService(FrameListener service) {
        attachListener(service);
    }

    @Override
    public void unRegisterService(FrameListener service) {
        detachListener(service);
    }

    @Override
    public void notifyService(Object object) {
        // The object must be a Long frame time in nanoseconds; any other type throws
        // ClassCastException here, while null passes through and is dropped by dispatchFrame.
        dispatchFrame((Long) object);
    }

    public void attachListener(FrameListener listener) {
        // The listener is registered through BaseEngine first, so the size check below already
        // counts it.
        super.registerService(listener);
        // 只有第一个服务的辅助线程才需要启动
        if (services.size() == 1) {
            startWorker();
        }
    }

    public void detachListener(FrameListener listener) {
        super.unRegisterService(listener);
        // Emptiness is tested after removal, so taking out the last listener cancels the frame
        // callback and clears the worker fields.
        if (isEmptyServices()) {
            stopWorker();
        }
    }

    /**
     * Frames are drawn on the main thread, so the callback goes on the main thread's Choreographer:
     * a call from another thread (the foreground callback comes on a worker) is handed to the
     * main looper. A callback already posted is taken off first, so one chain runs. After
     * stopWorker the callback is null, so nothing is posted.
     */
    public void scheduleFrame() {
        // 在主线程的Choreographer上注册帧回调
        if (Looper.myLooper() != Looper.getMainLooper()) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    scheduleFrame();
                }
            });
        } else if (frameCallback != null) {
            // Removing before posting leaves at most one pending registration of this callback, so
            // repeated calls within one frame do not make it fire twice.
            Choreographer.getInstance().removeFrameCallback(frameCallback);
            Choreographer.getInstance().postFrameCallback(frameCallback);
        }
    }

    /**
     * Removal reaches the main thread's Choreographer, through the main looper from other
     * threads; any error is dropped so teardown can continue.
     */
    public void cancelFrame() {
        // The field is read once into a local, so the deferred removal still targets this callback
        // even if stopWorker nulls the field before the main looper runs the removal.
        final Choreographer.FrameCallback callback = frameCallback;
        try {
            if (callback == null) {
                return;
            }
            if (Looper.myLooper() == Looper.getMainLooper()) {
                Choreographer.getInstance().removeFrameCallback(callback);
                return;
            }
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    Choreographer.getInstance().removeFrameCallback(callback);
                }
            });
        } catch (Throwable e) {
        }
    }

    private void startWorker() {
        try {
            AgentLogger.getInstance().info("fps engine is start.");
            // 辅助线程启动
            workerThread = new HandlerThread("FpsEngine" + "-Thread");
            if (!workerThread.isAlive()) {
                workerThread.start();
                if (workerThread.getLooper() != null) {
                    handler = new FrameHandler(workerThread.getLooper());
                    bundle = new Bundle(1);
                }
            }
            // 回调接口实例化
            frameCallback = new FrameCallback(this);
        } catch (Throwable e) {
            AgentLogger.getInstance().error("fps engine startWorker error ", e);
        }
    }

    private void stopWorker() {
        try {
            AgentLogger.getInstance().info("fps engine is stop.");
            // 辅助线程销毁
            cancelFrame();
            if (workerThread != null) {
                workerThread.quit();
            }
            if (handler != null) {
                // removeCallbacksAndMessages(null) matches every message and runnable on this
                // handler, so frame messages still queued are dropped.
                handler.removeCallbacksAndMessages(null);
            }
        } catch (Throwable e) {
            AgentLogger.getInstance().error("fps engine stopWorker error ", e);
        } finally {
            // This runs even after an error, so the next first registration starts from a fresh
            // thread, handler and callback.
            workerThread = null;
            handler = null;
            frameCallback = null;
        }
    }

    private boolean isWorkerAlive() {
        return workerThread != null && handler != null && workerThread.isAlive() && workerThread.getLooper() != null && handler.getLooper() != null;
    }

    public void handleFrame(long frameTimeNanos) {
        try {
            // Frames are dispatched only while listeners exist and the agent is not stopped;
            // otherwise the chain is torn down here, on the worker thread, with cancelFrame
            // posting the removal to the main looper.
            if (!isEmptyServices() && !AgentConfig.getInstance().isStopped()) {
                // 处理帧纳秒时间(纳秒时间戳)
                // 更新主线程帧率
                dispatchFrame(frameTimeNanos);
            } else {
                cancelFrame();
                stopWorker();
            }
        } catch (Throwable e) {
            AgentLogger.getInstance().info("fps engine handleDoFrame is error: ", e);
        }
    }

    /**
     * 更新主线程帧率
     *
     * @param now 帧时间，单位：纳秒
     */
    private void dispatchFrame(Long now) {
        // Only notifyService can pass null here, and that value is ignored.
        if (now == null) return;

        // Listeners are iterated under BaseEngine's read lock, and each onFrame runs on the
        // calling thread, which is the worker when the call comes through FrameHandler.
        lock.readLock().lock();
        try {
            for (FrameListener listener : services) {
                listener.onFrame(now);
            }
        } finally {
            lock.readLock().unlock();
        }
    }

    /**
     * 在辅助线程上处理帧消息
     */
    public final class FrameHandler extends Handler {
        public FpsEngine engine;

        public FrameHandler(Looper looper) {
            super(looper);
            engine = FpsEngine.this;
        }

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case DEFAULT_TYPE:
                    // Each message must carry its own data Bundle holding the frame time under
                    // FRAME_TIME_KEY.
                    long timeNanos = msg.getData().getLong(FRAME_TIME_KEY);
                    engine.handleFrame(timeNanos);
                    break;
            }
        }
    }

    public static final class InstanceHolder {
        public static final FpsEngine INSTANCE = new FpsEngine();
    }
}
