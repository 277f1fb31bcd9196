/*
 * Plain data holder for a shipment's description, carrier code and time.
 */
package app.order.model;

import app.core.BaseModel;

public class DeliveryInfo extends BaseModel {
    public String deliveryDes;//快递描述
    public String deliveryCode;//快递代码
    public String deliveryTime;//快递时间
}
