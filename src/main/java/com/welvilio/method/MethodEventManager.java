package com.welvilio.method;

import com.welvilio.ak.Log;
import com.welvilio.k.Transaction;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 方法埋点事件分发。MethodInfo hands each click and traced method here, and the listeners get
 * them on the calling thread.
 */
public final class MethodEventManager {

    public final List<MethodEventListener> listeners = new CopyOnWriteArrayList<MethodEventListener>();

    public static MethodEventManager getInstance() {
        return InstanceHolder.INSTANCE;
    }

    public final void addListener(MethodEventListener listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public final void removeListener(MethodEventListener listener) {
        listeners.remove(listener);
    }

    public final void notifyMethodEvent(MethodData data) {
        for (MethodEventListener listener : listeners) {
            listener.onMethodEvent(data);
        }
    }

    /**
     * Takes a network transaction that expired in DataCacheQueue before it finished. The harvest
     * that would send it is not joined yet, so it is written to the agent log.
     */
    public final void networkRefresh(Transaction transaction) {
        Log.info("network transaction expired: " + transaction);
    }

    public static final class InstanceHolder {
        public static final MethodEventManager INSTANCE = new MethodEventManager();
    }
}
