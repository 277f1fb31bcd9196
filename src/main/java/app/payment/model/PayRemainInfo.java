package app.payment.model;

import app.core.BaseModel;

/**
 * 订单剩余支付时间
 */
public class PayRemainInfo extends BaseModel {
    /** 剩余支付时间,单位:秒 */
    public long orderRemainPayTimeSecond;
}
