/*
 * Model for one order row. OrderListCallback adds these rows to the list adapter, and
 * OrderItemClickListener reads orderId from them to open the detail screen. Money and count fields
 * are strings, while the status fields are ints with separate description strings.
 */
package app.order.list.model;

import app.core.BaseModel;

/**
 * 订单信息
 */
public class OrderBean extends BaseModel {
    /**
     * This value is what the item click passes as EXTRA_ORDER_ID.
     */
    public int orderId;
    public int orderStatus;
    /**
     * 处理状态
     */
    public int processStatus;
    public String processStatusDes;
    public String orderStatusDes;
    public String totalMoney;
    public String totalNum;
    public String orderTime;
    public String summaryInfo;
    public int partnerId;
    /**
     * 配送状态
     */
    public int deliveryStatus;
    /**
     * 配送公司
     */
    public String deliveryProvider;
    public String deliveryBus;
    /**
     * Holds one boolean per action button on the row, such as buy again, payment and cancel.
     */
    public OrderButtons btnDisplay;
    public String cashBackPay;
    public String thirdPartyPay;

    //按钮状态
    public static class OrderButtons extends BaseModel {
        public boolean btn_BuyAgain;
        public boolean btn_Payment;
        public boolean btn_ViewDelivery;
        public boolean btn_ConfirmReceipt;
        public boolean btn_CancelOrder;
        public boolean btn_DeleteOrder;
    }

}
