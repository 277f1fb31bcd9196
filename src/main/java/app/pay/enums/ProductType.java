/*
 * Product kinds, each with a numeric code and an optional lowercase name; the codes skip 5, 11,
 * 12, 14, 15 and 17.
 */
package app.pay.enums;

/**
 * 支付主体的类型
 */
public enum ProductType {
    COURSE(0, "course"),
    RECHARGE(1),
    WITHDRAW(2),
    DRUY_BUY(3),
    DRUG_WHOLESALE(4, "wholesale"),// 批发
    LIMIT_SALE(6, "limitsale"),
    CROWDFUNDING(7, "crowdfunding"),
    BLANKNOTE_REFUND(8, "creditrepay"),
    MONTH_PAY(9, "monthpay"),
    CPA_EDU(10, "course"),
    GROUPON(13, "teambuy"),//团购下单
    BATCH_PURCHASE(16, "wholesale"),//在线批量采购
    LEYOGO(18);

    /**
     * Separate from Enum.name(): it is null for one-argument constants and is shared by COURSE and
     * CPA_EDU and by DRUG_WHOLESALE and BATCH_PURCHASE, so it is no unique key.
     */
    public final String name;
    public final int value;

    ProductType(int value) {
        this.value = value;
        this.name = null;
    }

    ProductType(int value, String name) {
        this.value = value;
        this.name = name;
    }
}
