/*
 * Add-to-cart reply; when switchStore is true, addToCart offers switchStoreId.
 */
package cart.response;

import app.core.BaseModel;

/**
 * 切换商家标志
 */
public class SwitchStoreResponse extends BaseModel {
    public int switchStoreId;
    public String message;
    public boolean switchStore;
}
