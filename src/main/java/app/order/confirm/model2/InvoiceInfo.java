/*
 * Invoice details that OrderApi.getInvoiceInfo parses replies into, and that saveInvoice sends as
 * parameters through toMap.
 */
package app.order.confirm.model2;

import app.core.BaseModel;

/**
 * Text fields default to empty strings. invoiceType starts at 0, invoice_type at '3' and
 * isEInvoice at 1; the two invoice type fields use separate codes.
 */
public class InvoiceInfo extends BaseModel {

    /**
     * 银行账号
     */
    public String bankCardNum = "";

    /**
     * 开户银行
     */
    public String bankName = "";

    /**
     * 店铺账面证件图片地址
     */
    public String dbPicUrl = "";

    /**
     * 是否为电子发票 1是，0否
     */
    public int isEInvoice = 1;

    /**
     * 文件地址
     */
    public String picAddress = "";

    /**
     * 发送票据图片名称
     */
    public String picName = "";

    /**
     * 发票配送联系电话
     */
    public String picPhone = "";

    /**
     * 发票税号
     */
    public String taxNo = "";

    /**
     * 是否为增值税专用发票 1是0否
     */
    public int taxFlag;

    /**
     * 0未添加发票 1普通发票 2增值税专用发票
     */
    public int invoiceType = 0;

    /**
     * 默认填普通发票
     */
    public String invoice_type = "3";

    /**
     * 增值税专用发票：发送票据图片地址
     */
    public String picUrl = "";

    /**
     * 增值税专用发票：发票配送地址
     */
    public String storeAddress = "";

    /**
     * 增值税专用发票：抬头名称
     */
    public String storeTitle = "";
}
