/*
 * Callback run once a share ends, whether it succeeded, failed or was cancelled.
 */
package app.share2;

/**
 * 分享结束后的处理
 */
public interface ShareFinishListener {
    void onFinished();
}
