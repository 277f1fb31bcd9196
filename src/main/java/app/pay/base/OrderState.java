/*
 * Final BaseModel pairing an integer state with an order serial; every handleResponse shown
 * returns false.
 */
package app.pay.base;

import app.core.BaseModel;

public final class OrderState extends BaseModel {
    public int state;
    public String orderSn;
}
