/*
 * Samples app CPU and memory on a HandlerThread worker every 100 ms and hands each sample to every
 * registered MemoryCpuListener. The first listener starts the worker, and removing the last one
 * stops sampling and then the worker. Sampling itself begins only when startSampling sets
 * STATE_ACTIVE and queues MSG_SAMPLE. Each sampleOnce builds a MemoryCpuInfoBean, notifies
 * listeners under the read lock and queues the next MSG_SAMPLE. stopSampling sets STATE_PAUSED and
 * sends MSG_STOP, which removes the pending sample.
 */
package com.welvilio.memory;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;

import com.welvilio.agent.android.business.entity.MemoryCpuInfoBean;
import com.welvilio.base.BaseEngine;
import com.welvilio.config.AgentConfig;
import com.welvilio.config.TimeUtils;
import com.welvilio.device.DeviceStateCollector;
import com.welvilio.log.AgentLogger;

public final class MemoryCpuEngine extends BaseEngine<Object, MemoryCpuListener> {
    public static final byte MSG_SAMPLE = 11;
    public static final byte MSG_STOP = 12;
    /**
     * Only STATE_ACTIVE lets samples run; IDLE is the initial value and PAUSED is set by
     * stopSampling, and both block sampling in the same way.
     */
    public static final byte STATE_IDLE = 0;
    public static final byte STATE_PAUSED = 1;
    public static final byte STATE_ACTIVE = 2;
    public static int SAMPLE_INTERVAL_MS = 100;
    public byte state = STATE_IDLE;
    public HandlerThread workerThread;
    public Handler handler;

    public MemoryCpuEngine() {
    }

    public static MemoryCpuEngine getInstance() {
        return InstanceHolder.INSTANCE;
    }

    @Override
    public void registerService(MemoryCpuListener service) {
        attachListener(service);
    }

    @Override
    public void unRegisterService(MemoryCpuListener service) {
        detachListener(service);
    }

    @Override
    public void notifyService(Object object) {
        // The object must be a MemoryCpuInfoBean; anything else throws ClassCastException, and
        // null is passed on to listeners unchanged.
        notifyListeners((MemoryCpuInfoBean) object);
    }

    private void notifyListeners(MemoryCpuInfoBean bean) {
        lock.readLock().lock();
        try {
            for (MemoryCpuListener listener : services) {
                listener.onMemoryCpuInfo(bean);
            }
        } finally {
            lock.readLock().unlock();
        }
    }

    public void attachListener(MemoryCpuListener memoryCpuListener) {
        super.registerService(memoryCpuListener);
        // Only the registration that brings the listener count to one starts the worker; it does
        // not start sampling.
        if (services.size() == 1) {
            startWorker();
        }
    }

    public void detachListener(MemoryCpuListener memoryCpuListener) {
        super.unRegisterService(memoryCpuListener);
        if (isEmptyServices()) {
            // stopSampling must run first, because it changes state only while the worker is
            // running. After stopWorker nulls the handler, the state would stay STATE_ACTIVE and a
            // later startSampling would be refused.
            stopSampling();
            stopWorker();
        }
    }

    public void startSampling() {
        // Refused when no worker is running or sampling is already active, so a second call while
        // active sends nothing and only one sample chain exists.
        if (isWorkerRunning() && !isSamplingState()) {
            setState(STATE_ACTIVE);
            handler.sendEmptyMessage(MSG_SAMPLE);
        }
    }

    public void stopSampling() {
        // State changes before MSG_STOP is sent, so a MSG_SAMPLE already queued ahead of it sees a
        // non-active state and returns without sampling.
        if (isWorkerRunning() && isSamplingState()) {
            setState(STATE_PAUSED);
            handler.sendEmptyMessage(MSG_STOP);
        }
    }

    private void setState(byte state) {
        this.state = state;
    }

    private void startWorker() {
        try {
            AgentLogger.getInstance().info("memory cpu engine is start.");
            // 辅助线程启动
            workerThread = new HandlerThread("MemoryCpuEngine" + "-Thread");
            if (!workerThread.isAlive()) {
                workerThread.start();
                if (workerThread.getLooper() != null) {
                    handler = new SamplerHandler(workerThread.getLooper());
                }
            }
        } catch (Throwable e) {
            AgentLogger.getInstance().error("memory cpu engine startWorker error ", e);
        }
    }

    private void stopWorker() {
        try {
            AgentLogger.getInstance().info("memory cpu engine is stop.");
            // 辅助线程销毁
            if (workerThread != null) {
                workerThread.quit();
            }

            if (handler != null) {
                handler.removeCallbacksAndMessages(null);
            }
        } catch (Throwable e) {
            AgentLogger.getInstance().error("sdk is stop, memory engine stopHandler is error ", e);
        } finally {
            workerThread = null;
            handler = null;
        }
    }

    private void sampleOnce() {
        try {
            // This check runs on every sample, so removing all listeners or stopping the agent
            // ends the chain at the next tick.
            if (!isEmptyServices() && !AgentConfig.getInstance().isStopped()) {
                // 仅在采样状态下采集
                if (!isSamplingState())
                    return;

                // 删除采集消息
                if (isWorkerRunning())
                    handler.removeMessages(MSG_SAMPLE);

                // The pending MSG_SAMPLE was removed above, so the one queued after this sample is
                // the only one left. The timestamp comes from the uptime clock, which does not
                // advance during deep sleep.
                MemoryCpuInfoBean ret = new MemoryCpuInfoBean();
                long uptimeMillis = SystemClock.uptimeMillis();
                ret.mStartTimeUs = TimeUtils.toMicros(uptimeMillis);
                ret.mAppCpu = DeviceStateCollector.getInstance().getAppCpu();
                ret.mAppMemory = DeviceStateCollector.getInstance().getAppMemory();

                // 更新内存CPU数据
                notifyListeners(ret);
                // The next sample is queued 100 ms later, so listeners get about ten samples per
                // second while active.
                if (isWorkerRunning())
                    handler.sendEmptyMessageDelayed(MSG_SAMPLE, 100L);
            } else {
                // Same order as in detachListener, so the state ends as STATE_PAUSED before the
                // worker fields are cleared.
                stopSampling();
                stopWorker();
            }
        } catch (Throwable e) {
            AgentLogger.getInstance().info("memory cpu engine handleDoSampler is error: ", e);
        }
    }

    private void cancelSample() {
        // Handles MSG_STOP by dropping any sample still queued, which ends the chain even if a
        // sample was rescheduled before the state changed.
        if (isWorkerRunning()) {
            handler.removeMessages(MSG_SAMPLE);
        }
    }

    private boolean isSamplingState() {
        return state == STATE_ACTIVE;
    }

    private boolean isWorkerRunning() {
        return workerThread != null && handler != null && workerThread.isAlive() && workerThread.getLooper() != null && handler.getLooper() != null;
    }

    // 采样开始、停止信息由外部设定
    public final class SamplerHandler extends Handler {
        public MemoryCpuEngine engine;

        public SamplerHandler(Looper looper) {
            super(looper);
            engine = MemoryCpuEngine.this;
        }

        @Override
        public final void handleMessage(Message message) {
            switch (message.what) {
                case MSG_SAMPLE:
                    engine.sampleOnce();
                    break;
                case MSG_STOP:
                    engine.cancelSample();
                    break;
            }
        }
    }

    public static final class InstanceHolder {
        public static final MemoryCpuEngine INSTANCE = new MemoryCpuEngine();
    }
}
