package app.order.model;

import app.core.BaseModel;

import java.util.List;

public class WholesaleDrugVO extends BaseModel {
    public int wholesaleId;
    public String drugName = "";//商品名称
    public int saleType;//销售类别
    public String unit = "";//单位
    public String logo = "";//药品图标
    public String drugSpec = "";//商品规格
    public String wholesaleName = "";//商家名字
    public String manufacturer = "";//商品生产商
    public int amount;//购买数量
    public String unitPrice = "";//单位价格
    public List<String> packageInfoList;//包装信息列表
}
