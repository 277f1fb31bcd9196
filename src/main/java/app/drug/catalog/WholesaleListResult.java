/*
 * Holds one page of wholesale listings: the paging position, a count reported for the query, and
 * the item records. Each item carries its price, order limits, the quantity added to the cart and
 * the cart totals returned after adding it.
 */
package app.drug.catalog;

import app.core.BaseModel;

import cart.response.CartTotalInfo;

import java.util.List;

/**
 * 批发列表
 */
public class WholesaleListResult extends BaseModel {
    /** 当前页码 */
    public int currPage;
    /** 总页码 */
    public int totalPage;
    /**
     * Count reported with the query results.
     */
    public int queryNum;
    /**
     * Items on the page given by currPage, out of totalPage pages.
     */
    public List<WholesaleDrugLite> wholesaleDrugLites;

    /** 批发商品 */
    public static class WholesaleDrugLite extends BaseModel {
        /** 批发项Id */
        public int wholesaleId;
        /** 批发项状态 */
        public int wholesaleStatus;
        /** 单价 */
        public float unitPrice;
        /** 商品名称 */
        public String drugCnName;
        /** 商品logo */
        public String logo;
        /**
         * Deprecated price string; recommendedPrice below holds the suggested price.
         */
        @Deprecated
        public String recommendedPriceStr;
        /** 建议售价 */
        public String recommendedPrice;
        /** 单位 */
        public String unit;
        /** 生产厂家 */
        public String factoryName;
        /** 规格 */
        public String specification;
        /** 毛利率 */
        @Deprecated
        public String grossMargin;
        /** 最大限量 */
        public int maxAmountPerStore;
        /** 最小起订 */
        public int minAmount;
        /** 日期 */
        public String date;
        /** 加入购物车数量 */
        public int joinCarAmount;
        //加入购物车后返回的购物车信息
        public CartTotalInfo addCartOut;

    }
}
