/*
 * Wraps four store and partner calls as static helpers. Each builds request parameters and sends
 * them through a new ApiClient with an endpoint URL and an optional response class, and the
 * caller's listener receives the result. submitQrCode and fetchPartnerByQr both send the scanned
 * string as qrString but to different endpoints. fetchPartnerProfile sends no parameters and
 * expects a HomeEvent, and switchPartner sends the chosen partner id.
 */
package store.partner.api;

import app.request.ApiClient;
import app.request.RequestParams;
import app.config.ApiUrls;
import store.partner.model.AuthBaseModel;
import store.partner.model.HomeEvent;
import app.request.RequestListener;

import java.util.Map;

public class StoreApi extends ApiClient {

    public static void submitQrCode(String qrString, RequestListener listener) {

        RequestParams params = new RequestParams();
        params.put("qrString", qrString);

        new ApiClient().request(
                null,
                ApiUrls.scanCodeChangeStoreUrl,
                params,
                listener
        );

    }

    public static void fetchPartnerByQr(String qrString, RequestListener<AuthBaseModel> listener) {

        // RequestParams is assigned to a Map<String, Object>, so it implements that interface and
        // put accepts any value.
        Map<String, Object> params = new RequestParams();
        params.put("qrString", qrString);

        new ApiClient().request(
                AuthBaseModel.class,
                ApiUrls.bindStoreUrl,
                params,
                listener
        );

    }

    public static void fetchPartnerProfile(RequestListener<HomeEvent> listener) {

        RequestParams params = new RequestParams();

        new ApiClient().request(
                HomeEvent.class,
                ApiUrls.getPartnerListUrl,
                params, listener
        );

    }

    public static void switchPartner(int partnerId, RequestListener listener) {

        Map<String, Object> params = new RequestParams();
        // The id goes in as a boxed Integer, not as a string.
        params.put("targetPartnerId", partnerId);

        new ApiClient().request(
                null,
                ApiUrls.switchPartnerUrl,
                params,
                listener
        );

    }

}
