/*
 * Presenter for web payments whose methods only return constants: handleEvent false, handleRequest
 * true, and handleResponse false, whatever the input.
 */
package app.pay.web.handler;

import android.app.Activity;

import app.pay.base.OrderInfo;
import app.pay.base.OrderState;
import app.pay.base.PayOrder;
import app.presenter.BasePresenter;
import app.pay.web.model.WebPayOrder;

public class WebPayHandler extends BasePresenter {

    public WebPayHandler(Activity activity) {
        super(activity);
    }

    @Override
    public boolean handleEvent(PayOrder request) {
        // Throws ClassCastException for any other PayOrder type.
        WebPayOrder order = (WebPayOrder) request;
        return false;
    }

    @Override
    public boolean handleRequest(OrderInfo request) {
        return true;
    }

    @Override
    public boolean handleResponse(OrderState response) {
        return false;
    }

}
