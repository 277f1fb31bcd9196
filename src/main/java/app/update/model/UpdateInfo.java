/*
 * Response model for the update check. Each field starts as an empty string, zero or false, so an
 * absent value reads as that default; updatePic starts null.
 */
package app.update.model;

import app.core.BaseModel;

import java.util.List;
import java.util.Map;

/**
 * 升级响应数据
 */
public class UpdateInfo extends BaseModel {
    public String appVersion = "";
    public int appType = 0;
    public String updateTime = "";
    public boolean forceUpdate = false;
    public String url = "";
    public String packageUrl = "";
    public String updateDec = "";
    public String message = "";
    public int isLatestVersion = 0;
    public List<Map<String, String>> updatePic;
}
