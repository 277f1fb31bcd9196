/*
 * Partner name, phone and store title, as InviteRequestCallback saves them.
 */
package store.partner.model;

import app.core.BaseModel;

public class AuthBaseModel extends BaseModel {


    public String partnerName;
    public String partnerPhone;
    public String storeName;

}
