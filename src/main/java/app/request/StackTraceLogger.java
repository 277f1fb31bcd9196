/*
 * When run, logs the frames of the current call stack whose class name contains "ysb", together
 * with the url and params it was built with. The stack is captured inside run, so it reflects the
 * thread that executes this Runnable, not the thread that created it.
 */
package app.request;

import lib.ui.common.view.ClickUtils;
import common.text.StringUtils;

import java.util.Map;

public class StackTraceLogger implements Runnable {
    public final Request request;
    public final String url;
    public final Map params;

    public StackTraceLogger(Request request, String url, Map map) {
        this.request = request;
        this.url = url;
        this.params = map;
    }

    @Override
    public void run() {
        // The Throwable is never thrown; it is created only to capture the stack at this point.
        StackTraceElement[] stackTraces = new Throwable().getStackTrace();
        System.out.println(stackTraces.length);
        String trace = "";
        for (StackTraceElement stackTrace : stackTraces) {
            String stackClassName = stackTrace.getClassName();
            // Each matching frame adds its class name, an arrow, its method name with parentheses
            // and a newline, in stack order from the innermost frame outward.
            if (stackClassName.contains("ysb")) {
                trace = StringUtils.concatToBuilder(trace, stackClassName, "->").append(stackTrace.getMethodName()).append("()").toString();
                trace = StringUtils.concat(trace, "\n");
            }
        }
        // The message is built and logged only when the request has logging enabled; the stack
        // walk above runs either way.
        if (request.logEnabled) {
            StringBuilder stringBuilder = StringUtils.concatToBuilder("函数调用栈是：\n", trace, "\n调用接口URL是：").append(url).append("。 参数是：");
            stringBuilder = stringBuilder.append(ClickUtils.format(ClickUtils.fromMap(params)));
            request.logMsg(stringBuilder.toString());
        }
    }
}
