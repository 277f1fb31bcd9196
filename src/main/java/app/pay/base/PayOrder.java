/*
 * Base type that each handler's handleEvent accepts and then downcasts.
 */
package app.pay.base;

import app.core.BaseModel;

public class PayOrder extends BaseModel {
}
