/*
 * One certificate row of CertificationListResult, which CertListAdapter binds to a list row.
 */
package auth.certification.model;

import app.core.BaseModel;

public class CertificationItem extends BaseModel {
    public int certType;          // 证件类型

    public String certName;       // 证件名称
    public String note;           // 说明

    public String imageUrl;       // 图片地址
    public String dbUrl;

}
