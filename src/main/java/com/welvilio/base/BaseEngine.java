package com.welvilio.base;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.locks.ReentrantReadWriteLock;

/**
 * 引擎基类：持有监听服务列表。Subclasses iterate services under the read lock; registration
 * takes the write lock.
 *
 * @param <E> 分发的事件
 * @param <L> 监听服务
 */
public abstract class BaseEngine<E, L> {

    public final ReentrantReadWriteLock lock = new ReentrantReadWriteLock();

    public final List<L> services = new ArrayList<L>();

    /**
     * A listener is held once; registering it again does nothing.
     */
    public void registerService(L service) {
        lock.writeLock().lock();
        try {
            if (!services.contains(service)) {
                services.add(service);
            }
        } finally {
            lock.writeLock().unlock();
        }
    }

    public void unRegisterService(L service) {
        lock.writeLock().lock();
        try {
            services.remove(service);
        } finally {
            lock.writeLock().unlock();
        }
    }

    public boolean isEmptyServices() {
        lock.readLock().lock();
        try {
            return services.isEmpty();
        } finally {
            lock.readLock().unlock();
        }
    }

    public abstract void notifyService(E event);
}
