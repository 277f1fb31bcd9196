/*
 * Data model for one store: partner identifiers and type, parent company id, phone, and a
 * description with its last change time.
 */
package app.drug.catalog;

import app.core.BaseModel;

/**
 * 门店
 */
public class StoreInfo extends BaseModel {
    /** 合作方id,标识门店 */
    public int partnerId;
    /** 合作方类型 */
    public int partnerType;
    /** 上级公司id */
    public int parentId;
    public String phone;
    /** 门店简介 */
    public String storeDesc;
    /** 门店简介最近更改时间 */
    public int storeDescMtime;
}
