/*
 * Six order actions, each carrying a fixed integer code, numbered 0 through 5.
 */
package app.order.action;

public enum  OrderAction {
    TO_PAY(0),
    TO_CONFIRM(1),
    TO_CANCEL(2),
    TO_DELETE(3),
    TO_CHECK_DELIVERY(4),
    TO_BUY_AGAIN(5);

    public final int value;

    OrderAction(int value) {
        this.value = value;
    }
}
