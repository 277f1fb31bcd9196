/*
 * Row model that pairs a wholesale drug with a date. isStickyItem marks header rows, and the two
 * constants number the row kinds 0 and 1.
 */
package app.order.list.model;

import app.drug.catalog.WholesaleListResult;

import app.core.BaseModel;

public class OrderListItem extends BaseModel {

    public static final int VIEW_TYPE_STICKY = 0;
    public static final int VIEW_TYPE_WHOLESALE_ITEM = 1;

    public WholesaleListResult.WholesaleDrugLite wholesaleDrugLite;
    public String date;
    public boolean isStickyItem = false;

}
