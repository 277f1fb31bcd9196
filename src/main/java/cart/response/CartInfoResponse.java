/*
 * Cart reply read by loadCart: valid and invalid lines, summary text, delivery floor and fee.
 */
package cart.response;

import app.core.BaseModel;

import java.util.List;

public class CartInfoResponse extends BaseModel {
    public List<CartDrugItem> cartDrugDetailInfoList;
    public List<CartDrugItem> invalidCartDrugInfoList;
    public String drugInfoSummary;
    public double deliveryFloor;
    public double deliveryFee;
}
