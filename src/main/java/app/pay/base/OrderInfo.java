/*
 * Final BaseModel with public order fields, given to each handler's handleRequest.
 */
package app.pay.base;

import app.core.BaseModel;

public final class OrderInfo extends BaseModel {
    public int orderId;
    public String orderSn;
    public String needPay;
    public boolean payFlag;
}
