package cart.response;

import app.core.BaseModel;

/**
 * cartTotalMoney and startUpMoney are strings, unlike the double amounts in CartInfoResponse, so
 * they must be parsed before any arithmetic.
 */
public class CartTotalInfo extends BaseModel {

    public String message;
    public String cartTotalMoney;
    public String startUpMoney;//起送价
    public int joinedAmount;//原加入购物车数
    public int maxAmount;//可加入购物车数

    public String grossMargin;//商品毛利
    public String validDate;//商品有效期
    public int drugMinAmount;
    public int maxAmountPerStore;//商品最大购买数量
    public String drugName;//商品名
    public String recommendedPriceStr;
    public int wholesaleId;//商品id
    public double unitPrice;//商品单价
    public String unit;//商品价格单位

    public int step;//商品一次叠加数量
    public int wholesaleStatus;//商品状态
    public String stockStatus;//库存
    public int stockAvailable;//剩余份数
}
