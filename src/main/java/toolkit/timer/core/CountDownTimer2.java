/*
 * Ticks run on the main looper: schedule posts the first message, and each handled tick posts the
 * next, so only one tick message is pending at a time.
 */
package toolkit.timer.core;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import toolkit.timer.listener.CountDownTick;

import java.util.ArrayList;
import java.util.List;

/**
 * 主线程上的间隔计时器：schedule 之后每隔 interval 毫秒依次调用 ticks，
 * 直到 running 置为 false 或移除 handler 中的 101 消息。
 */
public class CountDownTimer2 {

    public static final int MSG_TICK = 101;

    /**
     * 间隔，毫秒
     */
    public final long interval;
    public boolean started;
    public boolean running;
    public Handler handler;
    public final List<CountDownTick> ticks = new ArrayList<>();

    public CountDownTimer2(long interval) {
        this.interval = interval;
        this.handler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                if (msg.what != MSG_TICK || !running) {
                    return;
                }
                // Indexing re-reads the size, so a tick added during a callback also runs in the
                // same pass.
                for (int i = 0; i < ticks.size(); i++) {
                    ticks.get(i).onTick();
                }
                // 回调中可能已停止计时或丢弃 handler
                if (running && handler == this) {
                    // The next tick is timed from the end of the callbacks, so the period is
                    // interval plus callback time: with interval 1000 and schedule(500), quick
                    // callbacks tick near 500, 1500 and 2500 ms.
                    sendEmptyMessageDelayed(MSG_TICK, CountDownTimer2.this.interval);
                }
            }
        };
    }

    /**
     * delay 毫秒后开始第一跳
     */
    public void schedule(long delay) {
        if (handler == null) {
            return;
        }
        running = true;
        // Clearing pending ticks first makes a second schedule restart the chain instead of
        // running two.
        handler.removeMessages(MSG_TICK);
        handler.sendEmptyMessageDelayed(MSG_TICK, delay);
    }
}
