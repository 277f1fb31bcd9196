package app.order.confirm.model2;

import app.core.BaseModel;

import java.util.List;

/**
 * Confirm-order page data. Money values are strings, and each entry of providers becomes one row
 * of ProviderAdapter.
 */
public class ConfirmOrderData extends BaseModel {

    /**
     * 总金额
     */
    public String totalPrice;

    public StoreInfo takeOverInfo;

    public String partnerStoreTitle;

    /**
     * 发票信息备注
     */
    public String invocieInfoMessage;

    /**
     * 是否已设置发票信息
     */
    public boolean hasSetInvoiceInfo;

    /**
     * 发票信息中是否有填写内容
     */
    public boolean hasInVoiceInfoEnter;

    /**
     * 供应商
     */
    public List<ProviderInfo> providers;

    /**
     * 品库
     */
    public static class StoreInfo extends BaseModel {

        /**
         * 品库地址
         */
        public String address = "";

        /**
         * 联系人
         */
        public String consignee = "";

        /**
         * 联系人电话
         */
        public String phone = "";

        /**
         * 0="未认证"; 1="已认证"; -1="认证中";其他="状态未知"
         */
        public int gspCertification;

        public String storeTitle = "";
    }

    /**
     * 提供配送的供应商
     */
    public static class ProviderInfo extends BaseModel {

        /**
         * 配送供应商的Id
         */
        public int providerId;

        /**
         * 供应商名称
         */
        public String deliveryName = "";

        /**
         * 配送规则
         */
        public String deliveryPolicy = "";

        /**
         * 配送金额
         */
        public String providerDeliverFee = "";

        /**
         * 总金额
         */
        public String providerTotalPrice = "";

        /**
         * 总数量
         */
        public int providerTotalAmount;

        /**
         * 留言
         */
        public String msg = "";

        /**
         * Beans available for this supplier, as a numeric string. ProviderAdapter hides the bean
         * row when it is zero or empty.
         */
        public String providerLeyoBeans;

        /**
         * 供应商中使用乐友豆数量
         */
        public String useLeyoBeansNumber = "0.00";

        /**
         * 供应商的品规信息（循环）
         */
        public List<WholesaleDrug> wholesaleDrugList;
    }

    /**
     * 供应商支持配送的品规
     */
    public static class WholesaleDrug extends BaseModel {

        /**
         * 组合商品直接返回此标志，默认0，1表示商品支持药箱
         */
        public int saleType;

        /**
         * 显示在结算页品类图片
         */
        public String logo;

        /**
         * 规格
         * <p>
         * PS：组合商品规格为“商品组合”
         */
        public String drugSpec;

        /**
         * 单位
         */
        public String unit;

        /**
         * 药品Id
         */
        public int wholesaleId;

        /**
         * 药品名称
         */
        public String drugName;

        /**
         * 厂家
         */
        public String manufacturer;

        /**
         * 品规名称
         */
        public String wholesaleName;

        /**
         * 数量
         */
        public int amount;

        /**
         * 单价
         */
        public String unitPrice;

        /**
         * 组合药品列表
         */
        public List<Object> packageInfoList;
    }
}
