/*
 * Order-creation request built on PayRequest, with a business type and a recOrderId.
 * leyoOrderParam holds the customer's contact details and a per-supplier list. Each entry gives
 * the supplier id, the chosen wholesale ids with their amounts, a message, and whether beans are
 * used.
 */
package app.order.confirm.model2;

import app.core.BaseModel;
import app.pay.base.PayRequest;

import java.util.List;

public class CreateOrderParam extends PayRequest {

    public int businessType;

    public int recOrderId;

    public LeyoOrderParam leyoOrderParam;

    public static class LeyoOrderParam extends BaseModel {

        public CustomerInfo customerInfo;

        public List<ProviderOrderParam> providerWholesaleOrderList;
    }

    public static class CustomerInfo extends BaseModel {

        public String customerName;

        public String phone;

        public String address;
    }

    public static class ProviderOrderParam extends BaseModel {

        public int providerId;

        public List<Integer> wholesaleIds;

        public String message;

        /**
         * Defaults to false, so beans stay off unless it is set.
         */
        public boolean useLeyoBeans = false;

        public List<WholesaleAmount> wholesaleOrderList;
    }

    public static class WholesaleAmount extends BaseModel {

        public int amount;

        public int wholesaleId;
    }
}
