/*
 * Holds pending objects in one process-wide queue and, once start() has run, prunes old
 * Transaction entries on a background HandlerThread every FLUSH_PERIOD. enqueue and clear lock on
 * the queue itself, and so does flushExpired, which runs on the handler's looper. flushExpired
 * removes transactions at least CACHE_EXPIRATION_TIME old, marks any not yet completed as
 * completed, hands them to MethodEventManager's networkRefresh, and then reschedules itself.
 * enqueue works before start(), but entries just accumulate until flushing begins.
 */
package com.welvilio.agent.android.engine.network;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;

import com.welvilio.ak.Log;
import com.welvilio.k.Transaction;
import com.welvilio.method.MethodEventManager;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.concurrent.ConcurrentLinkedQueue;

/**
 * 缓存数据队列，每10s清除过期数据
 *
 */
public class DataCacheQueue {

	/**
	 * singleton instance
	 * 
	 * @return DataCacheQueue in singleton mode
	 */
	public static DataCacheQueue getInstance() {
		// The holder class is initialized on first use, so the instance is built lazily and only
		// once.
		return DataCacheQueueHolder.INSTANCE;
	}

	private DataCacheQueue() {
		this.flushHandler = null;
		this.pendingData = new ConcurrentLinkedQueue<Object>();
		// The thread is only created here; start() starts it and builds the handler on its looper.
		this.handlerThread = new HandlerThread("Webview-HandlerThread");
	}

	public final void start() {
		// The isAlive guard makes repeated start() calls do nothing once the thread is running.
		if (!handlerThread.isAlive()) {
			handlerThread.start();
			// getLooper waits until the thread's looper is ready and returns null only if the
			// thread is not alive.
			if (handlerThread.getLooper() != null) {
					flushHandler = new FlushHandler(
													handlerThread.getLooper());
				flushHandler.sendEmptyMessageDelayed(FLUSH_WHAT,
								FLUSH_PERIOD);
			}
		}
	}

	private void flushExpired() {
		// Removing queued FLUSH_WHAT messages before rescheduling at the end keeps at most one
		// flush pending.
		flushHandler.removeMessages(FLUSH_WHAT);
		synchronized (pendingData) {
			if (!pendingData.isEmpty()) {
				// Expired entries are collected first and removed after the loop, not through the
				// iterator.
				ArrayList<Object> trashHolder = new ArrayList<Object>();
				Iterator<Object> it = pendingData.iterator();
				while (it.hasNext()) {
					Object obj = it.next();
					if (obj instanceof Transaction) {
						Transaction trs = (Transaction) obj;
						// Age is measured against SystemClock.uptimeMillis, so createTime must be
						// on that clock: one created at 5,000 ms uptime expires from 15,000 ms on;
						// non-Transaction entries are never expired here.
						if (SystemClock.uptimeMillis()
								- trs.getCreateTime() >= CACHE_EXPIRATION_TIME) {
							trashHolder.add(obj);
							// Only incomplete transactions are marked and reported; completed ones
							// are just dropped.
							if (!trs.isCompleted()) {
								trs.markCompleted();
								Log.info("cachedata:" + trs);
								MethodEventManager.InstanceHolder.INSTANCE
										.networkRefresh(trs);
							}
						}
					}
				}
				pendingData.removeAll(trashHolder);
			}
		}
		flushHandler.sendEmptyMessageDelayed(FLUSH_WHAT, FLUSH_PERIOD);
	}

	public final void clear() {
		synchronized (pendingData) {
			if (!pendingData.isEmpty()) {
				pendingData.clear();
			}
		}
	}

	/**
	 * Accepts any object, but only Transaction entries are ever expired by flushExpired.
	 */
	public final void enqueue(Object trs) {
		synchronized (pendingData) {
			pendingData.add(trs);
		}
	}

	/**
	 * customized handler for flushing data
	 */
	public final class FlushHandler extends Handler {
		/**
		 * constructor
		 * 
		 * @param looper
		 *            Looper
		 */
		private FlushHandler(Looper looper) {
			super(looper);
			this.queue = DataCacheQueue.this;
		}

		@Override
		public final void handleMessage(Message msg) {
			// Any message delivered to this handler triggers a flush, whatever its what value.
			queue.flushExpired();
		}

		public DataCacheQueue queue;
	}

	public static final class DataCacheQueueHolder {
		public static final DataCacheQueue INSTANCE = new DataCacheQueue();
	}



	/* data in queue */
	public ConcurrentLinkedQueue<Object> pendingData;

	/* helper thread */
	public final HandlerThread handlerThread;

	/* handler for queue flushing */
	public Handler flushHandler;

	/* flush period: 10 sec */
	private final static int FLUSH_PERIOD = 10 * 1000;

	/* expiration period */
	private final static int CACHE_EXPIRATION_TIME = 10 * 1000;

	/* constants */
	public static final int FLUSH_WHAT = 0;
}
