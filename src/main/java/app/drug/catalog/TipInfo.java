package app.drug.catalog;

import app.core.BaseModel;

/**
 * 提示信息
 */
public class TipInfo extends BaseModel {
    /** 进入首页首先提示 */
    public String firstTimeTip;
}
