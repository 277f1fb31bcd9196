package app.drug.catalog;

import app.core.BaseModel;

/**
 * 药品标签
 */
public class TagInfo extends BaseModel {
    /** 标签id */
    public int tagId;
    /** 标签名称 */
    public String tagName;
}
