/*
 * Called on the main thread once per CountDownTimer2 tick.
 */
package toolkit.timer.listener;

/**
 * 倒计时每一跳的回调
 */
public interface CountDownTick {
    void onTick();
}
