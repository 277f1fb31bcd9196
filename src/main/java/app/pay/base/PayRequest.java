/*
 * Empty BaseModel subclass that adds no fields or behaviour of its own.
 */
package app.pay.base;

import app.core.BaseModel;

public class PayRequest extends BaseModel {
}
