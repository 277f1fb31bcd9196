/*
 * Abstract base for presenters that handle order requests (OrderInfo), responses (OrderState) and
 * events of the order type T. Subclasses implement all three handlers, each returning a boolean,
 * while showLoading and showMessage send UI feedback through the shared PayToast instance.
 */
package app.presenter;

import android.app.Activity;

import app.pay.PayToast;
import app.pay.base.OrderInfo;
import app.pay.base.OrderState;
import app.pay.base.PayOrder;

/**
 * @adescription 支付处理逻辑的基类
 */
public abstract class BasePresenter<T extends PayOrder> {

    public Activity activity;

    public BasePresenter(Activity activity) {
        this.activity = activity;
    }

    /**
     * 处理请求信息
     *
     * @param request ：请求信息
     */
    public abstract boolean handleRequest(OrderInfo request);

    /**
     * 处理响应信息
     *
     * @param response ：响应信息
     */
    public abstract boolean handleResponse(OrderState response);

    /**
     * 处理事件信息
     *
     * @param event ：事件信息
     */
    public abstract boolean handleEvent(T event);

    /**
     * 显示Loading框
     */
    public void showLoading() {
        PayToast.instance.showLoading();
    }

    /**
     * 显示Toalt提示
     */
    public void showMessage(String message) {
        PayToast.instance.showMessage(message);
    }
}
