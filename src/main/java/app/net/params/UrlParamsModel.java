/*
 * Model holding one params string, empty by default.
 */
package app.net.params;

import app.core.BaseModel;

public class UrlParamsModel extends BaseModel {

    /** 参数 */
    public String params = "";

}
