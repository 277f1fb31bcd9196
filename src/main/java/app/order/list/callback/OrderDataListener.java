package app.order.list.callback;

/**
 * Declares no methods, so implementing it adds no obligations.
 */
public interface OrderDataListener {
}
