/*
 * Delivery address, consignee and phone, each an empty string rather than null by default.
 */
package app.order.confirm.model2;

import app.core.BaseModel;

public class AddressInfo extends BaseModel {

    public String address = "";

    public String consignee = "";

    public String phone = "";
}
