package app.net.params;

import core.model.BaseModel;

/**
 * Holds all request parameters in one string, empty rather than null by default.
 */
public class RequestParams extends BaseModel {

    /** 参数 */
    public String params = "";

}
