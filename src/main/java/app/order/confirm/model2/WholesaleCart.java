/*
 * Cart items, each a wholesale id and an amount, that OrderApi.createOrder turns into request
 * parameters through toLinkedHashMap.
 */
package app.order.confirm.model2;

import app.core.BaseModel;

import java.util.ArrayList;
import java.util.List;

public class WholesaleCart extends BaseModel {

    /**
     * 品规列表
     */
    public List<WholesaleItem> wholesaleList = new ArrayList<>();

    /**
     * 品规
     */
    public static class WholesaleItem extends BaseModel {

        /**
         * 商品id
         */
        public int wholesaleId;

        /**
         * 数量
         */
        public int amount = 0;
    }
}
