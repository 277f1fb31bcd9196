/*
 * Sends a single HTTP request on a new background thread and reports the outcome to callback as a
 * Result. send opens a connection to url and, when trustAllCertificates is set on an HTTPS
 * connection, installs its own socket factory and hostname verifier. For POST it writes body as
 * UTF-8 JSON, then reads the body of a 200 response into a string. Success, a non-200 code, an
 * exception inside the thread and a failure to start the thread each end in an onResult call; a
 * null url returns with no callback at all. The connection is kept in the inherited field and
 * disconnected in finally.
 */
package app.request.http;

import android.util.Log;

import lib.ui.common.view.ClickUtils;
import app.core.Result;
import app.request.ResultCallback;

import com.welvilio.agent.android.engine.external.HttpInstrumentation;
import com.welvilio.agent.android.engine.external.Instrumented;

import java.io.BufferedWriter;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.KeyStore;
import java.security.SecureRandom;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSession;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

@Instrumented
public class HttpPostRequest extends HttpRequestBase {
    /**
     * Cast to ResultCallback each time a result is reported, so the object stored here has to
     * implement that interface; Listener itself declares nothing.
     */
    public Listener callback;
    public String url;
    public String method = "POST";
    /**
     * Connect timeout in milliseconds, 30000 by default; send sets no read timeout.
     */
    public int timeout = 30000;
    /**
     * When true and the connection is HTTPS, send installs a socket factory and hostname verifier
     * that delegate to the platform defaults.
     */
    public boolean trustAllCertificates = false;
    /**
     * Sent as the request body only when method is "POST"; it is empty by default.
     */
    public String body = "";

    public interface Listener {
    }

    public HttpPostRequest() {
    }

    public HttpPostRequest(String url) {
        this.url = url;
    }

    /**
     * 开始请求
     */
    public void send() {
        // A missing url ends the call at once: no thread is started and no callback is made.
        if (url == null) {
            return;
        }
        try {
            (new Thread(new Runnable() {

                @Override
                public void run() {
                    try {

                        // Everything from here runs on the worker thread, so callback is invoked
                        // on that thread and not on the one that called send.
                        URL mUrl = new URL(url);
                        connection = (HttpURLConnection) HttpInstrumentation.openConnection(mUrl.openConnection());

                        if (trustAllCertificates) {
                            if (connection instanceof HttpsURLConnection) {
                                try {
                                    // The certificates and the host name are still checked, with the
                                    // platform's trust store.
                                    TrustManagerFactory factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
                                    // A null KeyStore makes the factory load the default trust
                                    // store; index 0 is then cast to the X509 manager that the
                                    // wrapper delegates to.
                                    factory.init((KeyStore) null);
                                    final X509TrustManager platform = (X509TrustManager) factory.getTrustManagers()[0];
                                    TrustManager[] tm = {new X509TrustManager() {
                                        @Override
                                        public void checkClientTrusted(
                                                X509Certificate[] chain,
                                                String authType) throws CertificateException {
                                            platform.checkClientTrusted(chain, authType);
                                        }

                                        @Override
                                        public void checkServerTrusted(
                                                X509Certificate[] chain,
                                                String authType) throws CertificateException {
                                            platform.checkServerTrusted(chain, authType);
                                        }

                                        @Override
                                        public X509Certificate[] getAcceptedIssuers() {
                                            return platform.getAcceptedIssuers();
                                        }
                                    }};
                                    SSLContext sslContext = SSLContext.getInstance("SSL");
                                    sslContext.init(null, tm, new SecureRandom());
                                    SSLSocketFactory ssf = sslContext.getSocketFactory();

                                    ((HttpsURLConnection) connection).setSSLSocketFactory(ssf);
                                    ((HttpsURLConnection) connection).setHostnameVerifier(new HostnameVerifier() {
                                        @Override
                                        public boolean verify(String s, SSLSession sslSession) {
                                            return HttpsURLConnection.getDefaultHostnameVerifier().verify(s, sslSession);
                                        }
                                    });

                                } catch (Exception err) {
                                    // A setup failure is only logged, and the request goes on with
                                    // the connection's default SSL settings.
                                    logErr(err);
                                }
                            }
                        }

                        connection.setConnectTimeout(timeout);
                        // The match is case-sensitive. Any other value skips the output setup and
                        // sends no body, leaving the connection's default request method.
                        if (method.equals("POST")) {
                            // 设置是否向httpUrlConnection输出
                            connection.setDoOutput(true);
                            // 设置是否从httpUrlConnection读入
                            connection.setDoInput(true);
                            // 设置连接超时
                            connection.setConnectTimeout(timeout);
                            // Post 方式请求
                            connection.setRequestMethod("POST");
                            // 配置客户端可以接受的内容类型
                            connection.setRequestProperty("Content-Type", "application/json");
                            // 允许接受的报头压缩方式
                            connection.setRequestProperty("Accept-Encoding", "gzip,deflate");
                            connection.setRequestProperty("Connection", "Keep-Alive");// 维持长连接
                            // 写参数数据
                            OutputStream os = connection.getOutputStream();
                            BufferedWriter writer = new BufferedWriter(
                                    new OutputStreamWriter(os, "utf-8"));
                            // Flushing and closing before getResponseCode ensures the whole body
                            // has been written before the response is requested.
                            writer.write(body);
                            writer.flush();
                            writer.close();
                            os.close();
                        }

                        // Only 200 counts as success; any other code, other 2xx codes included,
                        // produces a failure Result.
                        int responseCode = connection.getResponseCode();
                        if (responseCode == 200) {
                            InputStream is = connection.getInputStream();
                            ByteArrayOutputStream bos = new ByteArrayOutputStream();
                            int maxBufferSize = 8096;
                            byte data[] = new byte[maxBufferSize];
                            int sumReadLen = 0;
                            while (true) {
                                // Reads into data at offset sumReadLen, and each chunk is copied
                                // to bos straight away. bos therefore holds the whole response,
                                // while data is only scratch space that gets reused.
                                int readLen = is.read(data, sumReadLen,
                                        maxBufferSize - sumReadLen);
                                // A read that returns 0 or -1 ends the loop.
                                if (readLen > 0) {
                                    bos.write(data, sumReadLen, readLen);
                                    sumReadLen += readLen;
                                    // Example with the 8096-byte buffer: once sumReadLen reaches
                                    // 8095 or 8096, r is 1 or 0 and the offset resets to 0. The
                                    // next read therefore always asks for at least 2 bytes.
                                    int r = maxBufferSize - sumReadLen;
                                    // 缓冲区将满时从头继续读取
                                    if (r <= 1)
                                        sumReadLen = 0;
                                } else {
                                    break;
                                }
                            }
                            // The whole response is converted to text through ClickUtils and
                            // passed as the third argument of the success Result.
                            data = bos.toByteArray();
                            ((ResultCallback) callback).onResult(new Result(true, "获取成功", ClickUtils.bytesToString(data)));
                            bos.close();
                            is.close();
                        } else {
                            Log.e("Http Error", "Code :" + responseCode);
                            ((ResultCallback) callback).onResult(new Result(false, "访问失败"));
                        }
                    } catch (Exception e) {
                        // Any exception while connecting, writing or reading leads to the same
                        // failure Result as a non-200 code.
                        e.printStackTrace();
                        ((ResultCallback) callback).onResult(new Result(false, "访问失败"));
                    } finally {
                        // Runs on every path inside the thread, so the connection is released
                        // after a failure too.
                        if (connection != null) {
                            connection.disconnect();
                        }
                    }
                }
            })).start();
        } catch (Exception e) {
            ((ResultCallback) callback).onResult(new Result(false, "访问失败"));
        }
    }
}
