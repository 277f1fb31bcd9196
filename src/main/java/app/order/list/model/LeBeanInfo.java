/*
 * Holds a 乐豆 balance string and two lists: consumption records and per-provider entries. Both
 * lists start empty, so a new instance can be iterated without null checks.
 */
package app.order.list.model;

import app.core.BaseModel;

import java.util.ArrayList;
import java.util.List;

/**
 * desc: 乐豆信息
 */
 public class LeBeanInfo extends BaseModel {
    public String leBean;
    //<乐豆消耗消息>
    public List<LeBeanConsumption> leBeanConsumptions = new ArrayList<>();
    //<供应商乐豆信息>
    public List<LeBeanProvider> beansOfProviders = new ArrayList<>();

    /**
     * Per-provider entry: store title, provider name and that provider's leBean amount, all
     * strings.
     */
    public static class LeBeanProvider extends BaseModel{
        public String storeTitle;
        public String providerName;
        public String leBean;
    }

    /**
     * One consumption record. Amount and time are kept as strings, and orderId links the record to
     * an order.
     */
    public static class LeBeanConsumption extends BaseModel{
        public String des;
        public String cost;
        public String statusDes;
        public String time;
        //订单ID
        public int orderId;
        public int seqFlag;
        //操作类型
        public int opType;
    }
}
