package store.partner.model;

import lib.common.model.BaseModel;

/**
 * Saved through LoginManager.saveLoginResult, filled from the current-partner fields of HomeEvent.
 */
public class AuthBaseModel extends BaseModel {


    public String partnerName;
    public String partnerPhone;
    public String storeName;

}
