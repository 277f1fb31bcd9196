package app.order.model;

import app.core.BaseModel;

import java.util.List;

public class OrderDetail extends BaseModel {
    public int orderId;//订单Id
    public String receiverPhone = "";//收件人手机号
    public String receiverName = "";//收件人姓名
    public String receiverAddress = "";//收件地址
    public String orderTime = "";//下单时间
    public String orderNo = "";//订单号
    public int totalPieces;//整件件数
    public String deliveryNo = "";//发货运单号
    public String deliveryBus = "";//发货物流渠道
    public int orderStatus;//订单状态
    public int deliveryStatus;//物流状态
    public List<WholesaleDrugVO> wholesaleDrugVOS;//商品详情
    public ButtonDisplay btnDisplay = new ButtonDisplay();//按钮显示
    public int orderProcessStatus;//订单处理状态
    public String orderProcessStatusDes;//订单状态描述
    public String orderStatusDes;//订单状态
    public String statusLogo;//订单状态图片
    public String totalMoney = "";// 订单金额

    public static class ButtonDisplay extends BaseModel {

        public boolean btn_Payment;//去付款
        public boolean btn_CancelOrder;//取消订单
        public boolean btn_DeleteOrder;//删除订单
        public boolean btn_ViewDelivery;//查看物流
        public boolean btn_ConfirmReceipt;//确认收货
        public boolean btn_BuyAgain;//再次购买
    }

    public double deliverFee;//订单运费
    public String cashBackPay;//现金、余额
    public String thirdPartyPay;//第三方支付
    public String leaveMessage;//留言
    public String storeTitle = "";//订单标题
    public String receiverStore;//自提地址
}
