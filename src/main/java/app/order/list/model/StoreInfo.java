package app.order.list.model;

import app.core.BaseModel;

/**
 * desc: 门店信息
 */
public class StoreInfo extends BaseModel {
    //店名
    public String storeName;
    //门店LOGO
    public String logo;
    //乐豆
    public String leBean;
    //收藏数量
    public int collection;
    //历史浏览
    public int hisBrowse;
}
