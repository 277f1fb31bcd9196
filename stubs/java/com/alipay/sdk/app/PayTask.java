/*
 * Stand-in for Alipay's payment call (com.alipay.sdk.app.PayTask), which is not served here: no payment
 * app or server is reached. payV2 answers "not paid": resultStatus 6001 (the user cancelled), unless a
 * test's own call to PayTask.setAnswer set another status (e.g. "9000", paid). The last order string is
 * kept in PayTask.lastOrderInfo; a test may set PayTask.notifyServer, run before the answer.
 */
package com.alipay.sdk.app;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

public class PayTask {

    public static final String STATUS_CANCELLED = "6001";

    public static String answerStatus = STATUS_CANCELLED;
    public static String answerMemo = "用户中途取消";
    public static String lastOrderInfo;
    /** What the payment app tells the merchant's server before it answers (e.g. the order is paid), set by a test. */
    public static Runnable notifyServer;

    public Activity activity;

    public PayTask(Activity activity) {
        this.activity = activity;
    }

    /**
     * The answer every later payV2 gives, until set again.
     */
    public static void setAnswer(String resultStatus, String memo) {
        answerStatus = resultStatus;
        answerMemo = memo;
    }

    public Map<String, String> payV2(String orderInfo, boolean isShowPayLoading) {
        lastOrderInfo = orderInfo;
        if (notifyServer != null) {
            notifyServer.run();
        }
        Map<String, String> result = new HashMap<>();
        result.put("resultStatus", answerStatus);
        result.put("memo", answerMemo);
        result.put("result", "");
        return result;
    }
}
