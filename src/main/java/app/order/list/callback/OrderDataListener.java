package app.order.list.callback;

import app.order.action.OrderAction;
import app.order.list.model.OrderBean;

/**
 * Receives the clicks of an order row's action buttons.
 */
public interface OrderDataListener {
    void onActionProc(OrderBean bean, OrderAction action);
}
