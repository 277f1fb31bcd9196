/*
 * Response model of the partner profile: the current partner's details plus the partners available
 * to switch to.
 */
package store.partner.model;

import app.core.BaseModel;

import java.util.List;

public class HomeEvent extends BaseModel {

    public String currentPartnerName;
    public String currentPartnerPhone;
    public String currentPartnerStoreTitle;
    public int currentPartnerId;
    public List<PartnerItem> partnerList;

    public static class PartnerItem extends BaseModel {
        public String partnerStoreTitle;
        public int partnerId;

        /**
         * A local display flag that defaults to false; StoreAdapter highlights rows where it is
         * true.
         */
        public boolean isSelect = false;

    }

}
