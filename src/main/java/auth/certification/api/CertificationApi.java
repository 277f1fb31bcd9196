/*
 * Static wrappers for the certification endpoints. Each builds a fresh RequestParams map, puts its
 * form fields in it, and passes a model class, a URL constant and the listener to a new
 * ApiClient's sendRequest. The three status queries pass null as the model class. The methods keep
 * no state of their own and can be called in any order.
 */
package auth.certification.api;

import auth.certification.model.AuthStatusInfo;
import auth.certification.model.CertificationDraft;
import auth.certification.model.CertificationListResult;

import app.request.ApiClient;
import app.request.RequestParams;

import app.config.ApiUrls;

import app.request.RequestListener;

import java.util.List;
import java.util.Map;

public class CertificationApi extends ApiClient {

    /**
     * Sends no fields; the reply is typed as CertificationListResult, carrying a status, a reject
     * reason and the certificate rows.
     */
    public static void getAuthCerts(final RequestListener<CertificationListResult> requestListener1) {
        Map<String, Object> requestParams = new RequestParams();
        (new ApiClient()).sendRequest(CertificationListResult.class, ApiUrls.getAuthCertsUrl, requestParams, requestListener1);
    }

    /**
     * Sends name and identity. The reply is typed as CertificationListResult, like the four-field
     * variant and submitAuthCerts.
     */
    public static void submitThreeMetaAuth(String identifyNumber, String ownerName, RequestListener requestListener) {
        Map<String, Object> requestParams = new RequestParams();
        requestParams.put("name", ownerName);
        requestParams.put("identity", identifyNumber);
        (new ApiClient()).sendRequest(CertificationListResult.class, ApiUrls.submitThreeMetaAuthUrl, requestParams, requestListener);
    }

    /**
     * Sends the same fields as submitThreeMetaAuth, plus bankcardNo.
     */
    public static void submitFourMetaAuth(final String identifyNumber, final String ownerName, final String bankcardNo, final RequestListener requestListener1) {
        Map<String, Object> requestParams = new RequestParams();
        requestParams.put("name", ownerName);
        requestParams.put("identity", identifyNumber);
        requestParams.put("bankcardNo", bankcardNo);
        (new ApiClient()).sendRequest(CertificationListResult.class, ApiUrls.submitFourMetaAuthUrl, requestParams, requestListener1);
    }

    /**
     * The whole list of maps goes in as one certs value, so its encoding is left to ApiClient.
     */
    public static void submitAuthCerts(List<Map> list, final RequestListener requestListener1) {
        Map<String, Object> requestParams = new RequestParams();
        requestParams.put("certs", list);
        (new ApiClient()).sendRequest(CertificationListResult.class, ApiUrls.submitAuthCertsUrl, requestParams, requestListener1);
    }

    /**
     * The reply is typed as AuthStatusInfo, which adds an int status.
     */
    public static void getUserAuthenticationInfo(final RequestListener<AuthStatusInfo> requestListener1) {
        Map<String, Object> requestParams = new RequestParams();
        (new ApiClient()).sendRequest(AuthStatusInfo.class, ApiUrls.getUserAuthenticationInfoUrl, requestParams, requestListener1);
    }

    /**
     * Passes null for the model class, as getUserPurchaseStatus and getUserRealNameAuthStatus also
     * do.
     */
    public static void getUserBindStatus(RequestListener requestListener) {
        Map<String, Object> requestParams = new RequestParams();
        (new ApiClient()).sendRequest(null, ApiUrls.getUserBindStatusUrl, requestParams, requestListener);
    }

    /**
     * Posts a Base64 image, with its certificate type and category, to the shared upload URL. The
     * reply is a CertificationDraft holding imageUrl and dbUrl.
     */
    public static void uploadCertImage(String category, int certType, String base64Data, RequestListener<CertificationDraft> requestListener1) {
        Map<String, Object> requestParams = new RequestParams();
        requestParams.put("img", base64Data);
        requestParams.put("type", certType);
        requestParams.put("category", category);
        (new ApiClient()).sendRequest(CertificationDraft.class, ApiUrls.uploadImageUrl, requestParams, requestListener1);
    }

    /**
     * Posts to the same upload URL as uploadCertImage but sends no type field, and sends the
     * imageUrl argument under the category key.
     */
    public static void uploadImage(String base64Data, String imageUrl, RequestListener<CertificationDraft> requestListener1) {
        Map<String, Object> requestParams = new RequestParams();
        requestParams.put("img", base64Data);
        requestParams.put("category", imageUrl);
        (new ApiClient()).sendRequest(CertificationDraft.class, ApiUrls.uploadImageUrl, requestParams, requestListener1);
    }

    public static void getUserPurchaseStatus(RequestListener requestListener) {
        Map<String, Object> requestParams = new RequestParams();
        (new ApiClient()).sendRequest(null, ApiUrls.getUserPurchaseStatusUrl, requestParams, requestListener);
    }

    public static void getUserRealNameAuthStatus(RequestListener requestListener) {
        Map<String, Object> requestParams = new RequestParams();
        (new ApiClient()).sendRequest(null, ApiUrls.getUserRealNameAuthStatusUrl, requestParams, requestListener);
    }
}
