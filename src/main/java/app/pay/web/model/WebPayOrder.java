/*
 * Web payment order whose url starts as an empty string, not null.
 */
package app.pay.web.model;

import app.pay.base.PayOrder;

public class WebPayOrder extends PayOrder {
    public String url = "";
}
