package app.drug.catalog;

import lib.base.model.BaseModel;

/**
 * 提示信息
 */
public class TipInfo extends BaseModel {
    /** 进入首页首先提示 */
    public String firstTimeTip;
}
