/*
 * Starts a named HandlerThread on construction; getLooper waits for that thread's looper, so ready
 * turns true only afterwards.
 */
package app.looper;

import android.os.Handler;
import android.os.HandlerThread;

public class HandlerWorker implements app.looper.Worker
{

	public String threadName;
	public HandlerThread thread;
	public boolean ready = false;

	public HandlerWorker(String threadName)
	{
		this.threadName = threadName;
		thread = new HandlerThread(this.threadName);
		thread.start();
		new Handler(thread.getLooper());
		ready = true;
	}




}
