/*
 * Order fields for a WeChat PayReq, filled from a map through BaseModel's setModelByMap.
 */
package app.pay.wechat.model;

import app.pay.base.PayOrder;

import java.util.Map;

public class WxPayOrder extends PayOrder {
    public String appid;
    public String partnerid;
    public String prepayid;
    public String packageValue;
    public String noncestr;
    public String timestamp;
    public String sign;

    @Override
    public void setModelByMap(Map map) {
        super.setModelByMap(map);
        if (map.containsKey("package")) {
            packageValue = (String) map.get("package");
        }
    }
}
