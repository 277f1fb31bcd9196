/*
 * Wraps four authentication calls as static helpers. Each builds a parameter map and hands it to a
 * new LoginApi instance's inherited request method, along with an endpoint URL and a response
 * class, and the caller's listener gets the outcome. The two login calls parse a LoginResult,
 * while the two code-sending calls pass null as the class.
 */
package auth.api;

import app.request.ApiClient;
import app.request.RequestParams;
import app.config.ApiUrls;
import auth.model.LoginResult;
import app.request.RequestListener;

import java.util.HashMap;
import java.util.Map;

public class LoginApi extends ApiClient {

    /**
     * Sends the device id under the "token" key.
     */
    public static void loginWithToken(String deviceId, RequestListener<LoginResult> callback) {

        Map<String, Object> params = new HashMap<>();
        params.put("token", deviceId);

        new LoginApi().request(LoginResult.class, ApiUrls.refreshTokenUrl, params, callback);

    }

    public static void sendSmsCode(String phone, String tempName, RequestListener callback) {

        RequestParams params = new RequestParams();
        params.put("phoneNo", phone);
        params.put("type", tempName);

        new LoginApi().request(null, ApiUrls.sendVerificationCodeUrl, params, callback);
    }

    public static void loginWithSmsCode(String phone, String code, RequestListener<LoginResult> callback) {

        RequestParams params = new RequestParams();
        params.put("phone", phone);
        params.put("smsCode", code);

        new LoginApi().request(LoginResult.class, ApiUrls.appLoginUrl, params, callback);
    }

    public static void sendVoiceCode(String phone, String tempName, RequestListener callback) {

        // The parameters are the same as in sendSmsCode; only the endpoint URL differs.
        RequestParams params = new RequestParams();
        params.put("phoneNo", phone);
        params.put("type", tempName);
        new LoginApi().request(null, ApiUrls.sendVerificationCodeByCallUrl, params, callback);
    }

}
