/*
 * Result model that OrderApi.buyAgain asks for: a store-switch flag, the target store id, a
 * message, and whether any item succeeded.
 */
package app.order.list.model;

import app.core.BaseModel;

/**
 * 订单操作结果
 */
public class OperationResult extends BaseModel {

    public boolean switchStore;
    public int switchStoreId;
    public String message;
    public boolean anyItemSuccess;

}
