/*
 * One payment option row: its channel, icon resource, label and selected flag.
 */
package app.payment.model;

import app.core.BaseModel;
import app.pay.enums.PayChannel;

public class PaymentTypeItem extends BaseModel {

    public PayChannel paymentType;
    public int iconRes;
    public String name;
    public boolean selected;
}
