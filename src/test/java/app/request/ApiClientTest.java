/*
 * Sends requests through LoginApi, CertificationApi and ApiClient to the server started by Driver,
 * and checks which RequestListener callback fires: onSuccess with a parsed model, onEvent for a
 * business error code, or onError for a refused connection. Recorder logs each callback in order,
 * and await lets the driver settle until one arrives.
 */
package app.request;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import app.config.ApiUrls;
import app.request.model.LoadRequest;
import auth.api.LoginApi;
import auth.certification.api.CertificationApi;
import auth.certification.model.CertificationListResult;
import auth.model.LoginResult;
import cn.pelrino.leyogo.Driver;

import java.util.ArrayList;
import java.util.List;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stub.server.StubServer;

/** The request layer against the stand-in server: success, error code, refused connection. */
@RunWith(RobolectricTestRunner.class)
public class ApiClientTest {

    @BeforeClass
    public static void server() {
        // Starts the server once, before any test in the class.
        Driver.startServer();
    }

    /** Records what reaches the listener. */
    public static class Recorder<T> implements RequestListener<T> {
        /**
         * One entry per callback in arrival order, so its string form shows both which callbacks
         * fired and how many.
         */
        public final List<String> calls = new ArrayList<>();
        public Object model;
        public String message;

        @Override
        public boolean handle(LoadRequest request) {
            return true;
        }

        @Override
        public void onSuccess(String url, Object entity, List list, String msg, String json) {
            calls.add("success");
            model = entity;
        }

        @Override
        public void onEvent(String code, String msg, String json) {
            calls.add("event " + code);
            message = msg;
        }

        @Override
        public void onError(String msg) {
            calls.add("error");
            message = msg;
        }

        public Recorder<T> await(Driver driver) {
            // Stops after 50 settle rounds without failing, so an empty list is left for the
            // assertion to report.
            for (int i = 0; i < 50 && calls.isEmpty(); i++) {
                driver.settle();
            }
            return this;
        }
    }

    @Test
    public void successFillsModelWithNestedListAndErrorCodeReachesOnEvent() {
        Driver driver = new Driver();
        String phone = "13800000002";
        Recorder<Object> sent = new Recorder<>();
        LoginApi.sendSmsCode(phone, "LEYOGO_APP", sent);
        assertEquals("[success]", sent.await(driver).calls.toString());

        Recorder<LoginResult> wrong = new Recorder<>();
        // Chooses a code sure to differ from the one just issued: 111111 if the last code was
        // 000000, else 000000.
        LoginApi.loginWithSmsCode(phone, "000000".equals(StubServer.lastCode(phone)) ? "111111" : "000000", wrong);
        // The first recorded call serves as the failure message.
        assertTrue(wrong.await(driver).calls.get(0), wrong.calls.get(0).startsWith("event "));
        assertNotNull(wrong.message);

        Recorder<LoginResult> login = new Recorder<>();
        LoginApi.loginWithSmsCode(phone, StubServer.lastCode(phone), login);
        assertEquals("[success]", login.await(driver).calls.toString());
        assertTrue(((LoginResult) login.model).userId > 0);

        Recorder<CertificationListResult> certs = new Recorder<>();
        CertificationApi.getAuthCerts(certs);
        assertEquals("[success]", certs.await(driver).calls.toString());
        CertificationListResult result = (CertificationListResult) certs.model;
        assertTrue(result.certs.size() > 0);
        assertNotNull(result.certs.get(0).certName);
        // The domain in use must point at Driver's server, which shows these requests went there.
        assertTrue(ApiUrls.domainName.startsWith(Driver.server.url()));
    }

    @Test
    public void refusedConnectionReachesOnError() {
        Recorder<LoginResult> refused = new Recorder<>();
        // Port 1 on the loopback address is expected to refuse the connection, which must arrive
        // as a single onError.
        new ApiClient().request(LoginResult.class, "http://127.0.0.1:1/leyogo-api/api/auth/lyAppLogin/v100", new RequestParams(), refused);
        assertEquals("[error]", refused.await(new Driver()).calls.toString());
    }
}
