/*
 * Keeps the app's login state in a lazily created singleton. The constructor restores a saved
 * LoginResult from the private file LOGIN_RESULT: saveLoginResult writes it as gzipped JSON run
 * through Encoder, and the constructor reads it back through Decoder and gunzip. A separate token
 * kept in ConfigManager lets autoLogin renew the session through LoginApi, and
 * LoginSessionListener feeds other login replies into the same notifyLoginResult.
 * notifyLoginResult resets loggingIn, keeps activity lifecycle callbacks registered only while a
 * result is held, and then drains pendingCallbacks. Partner and store names are stored in
 * ConfigManager alongside.
 */
package app.auth.login;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;

import auth.api.LoginApi;
import auth.model.LoginResult;
import store.partner.model.AuthBaseModel;
import app.base.BaseActivity;


import lib.framework.AgreementManager;

import lib.framework.config.ConfigManager;

import app.core.BaseModel;
import app.core.LoggingBase;

import app.request.RequestListener;
import app.request.model.LoadRequest;

import c.framework.util.FileUtil;
import c.framework.util.codec.Decoder;
import c.framework.util.codec.Encoder;
import app.util.log.Logger;

import cn.pelrino.leyogo.auth.login.activity.LoginActivity;

import com.welvilio.agent.android.Statistics;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.GZIPOutputStream;

public class LoginManager extends LoggingBase {

    /**
     * Receives the outcome of one login attempt; success is true exactly when a non-null result
     * was delivered.
     */
    public interface LoginCallback {
        void onLoginResult(boolean success, LoginResult result, String msg);
    }

    /**
     * Filled by getInstance; logout calls getInstance before reading it, so it is set there.
     */
    public static LoginManager instance;
    /**
     * Any read failure yields an empty string and leaves loginInfo null; this includes the missing
     * file on first run, since openFileInput throws in that case.
     */
    public LoginManager() {
        super();
        // AgreementManager.instance is the Context for every file and lifecycle call in this
        // class.
        Context context = AgreementManager.instance;
        FileInputStream input = null;
        ByteArrayOutputStream output = null;
        String loginJson;
        try {
            input = context.openFileInput("LOGIN_RESULT");
            output = new ByteArrayOutputStream();
            byte[] buffer = new byte[2048];
            // Copies the file in 2048-byte chunks until read returns -1; toString then uses the
            // platform default charset, matching getBytes in saveLoginResult.
            while (true) {
                int read = input.read(buffer);
                if (read == -1) {
                    break;
                }
                output.write(buffer, 0, read);
            }
            loginJson = output.toString();
        } catch (Exception e) {
            Logger.error(FileUtil.class, "", e);
            loginJson = "";
        } finally {
            if (input != null) {
                try {
                    input.close();
                } catch (IOException e) {
                    Logger.error(FileUtil.class, "", e);
                }
            }
            if (output != null) {
                try {
                    output.close();
                } catch (IOException e) {
                    Logger.error(FileUtil.class, "", e);
                }
            }
        }

        LoginResult login = null;
        // Reverses saveLoginResult: Decoder turns the text back into gzip bytes, and gunzip yields
        // the JSON; a failure in either step is swallowed and leaves decodeData null.
        if (loginJson != null && !loginJson.equals("")) {
            String decodeData = null;
            try {
                decodeData = FileUtil.gunzip(new Decoder().decode(loginJson));
            } catch (Exception e) {}
            login = new LoginResult();
            login.setModelByJson(decodeData);
            // A restored record with no token or a non-positive user id, such as userId 0, is
            // discarded: the file is deleted and the manager starts logged out.
            if (login.token == null || login.userId <= 0) {
                deleteSavedLogin();
                login = null;
            }
        }
        loginInfo = login;
    }

    /**
     * Created on first call, which also runs the constructor's file read on the calling thread.
     */
    public static LoginManager getInstance() {
        if (instance == null) {
            instance = new LoginManager();
        }
        return instance;
    }

    /**
     * Returns -1 while logged out, so callers can tell a missing user from a stored id.
     */
    public static int getUserId() {
        LoginResult info = getInstance().loginInfo;
        return info != null ? info.userId : -1;
    }

    public static boolean isLoggedIn() {
        return getInstance().loginInfo != null;
    }

    /**
     * A null model is ignored, so earlier values stay. Each key must match the one its getter
     * reads back.
     */
    public static void savePartnerInfo(AuthBaseModel baseModel) {
        if (baseModel == null)
            return;
        final String SPKEY_partner_name = "flag_partner_name";
        final String SPKEY_partner_phone = "flag_partner_phone";
        final String SPKEY_store_name = "flag_store_name";
        ConfigManager.put(SPKEY_partner_name, baseModel.partnerName);
        ConfigManager.put(SPKEY_partner_phone, baseModel.partnerPhone);
        ConfigManager.put(SPKEY_store_name, baseModel.storeName);
    }

    /**
     * Each getter returns an empty string until savePartnerInfo has stored a value.
     */
    public static String getPartnerName() {
        final String SPKEY_partner_name = "flag_partner_name";
        return ConfigManager.get(SPKEY_partner_name, String.class, "");
    }
    public static String getPartnerPhone() {
        final String SPKEY_partner_phone = "flag_partner_phone";
        return ConfigManager.get(SPKEY_partner_phone, String.class, "");
    }
    public static String getStoreName() {
        final String SPKEY_store_name = "flag_store_name";
        return ConfigManager.get(SPKEY_store_name, String.class, "");
    }

    /**
     * ConfigManager key for the session token read by autoLogin; an empty value means there is no
     * token.
     */
    private static final String SPKEY_token = "LOGIN_SAVED_TOKEN";

    /**
     * Stores null as an empty string, which autoLogin treats the same as having no token.
     */
    public final void putSavedToken(String token) {
        ConfigManager.put(SPKEY_token, token == null ? "" : token);
    }

    public static void saveToken(LoginManager manager, String token) {
        manager.putSavedToken(token);
    }

    /**
     * Pipeline: JSON, then gzip, then Encoder text, written to LOGIN_RESULT. A null loginInfo
     * writes nothing and leaves any earlier file in place.
     */
    public static void saveLoginResult(LoginManager manager) {
        BaseModel info = manager.loginInfo;
        if (info != null) {
            String json = info.toJsonString();
            String compressed = null;
            if (json != null) {
                ByteArrayOutputStream byteStream = null;
                GZIPOutputStream gzipStream = null;
                try {
                    byteStream = new ByteArrayOutputStream();
                    gzipStream = new GZIPOutputStream(byteStream);
                    gzipStream.write(json.getBytes());
                    // finish writes the gzip trailer before the bytes are taken, so the
                    // constructor's gunzip sees a complete stream.
                    gzipStream.finish();
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    // encode whatever was compressed, failures leave the result null
                    try {
                        if (gzipStream != null) {
                            gzipStream.close();
                        }
                        byte[] bytes = byteStream.toByteArray();
                        compressed = new Encoder().encode(bytes);
                    } catch (Exception e) {}
                    if (byteStream != null) {
                        try {
                            byteStream.close();
                        } catch (Exception e) {}
                    }
                }
            }

            Context context = AgreementManager.instance;
            FileOutputStream output = null;
            try {
                // MODE_PRIVATE replaces the previous contents rather than appending, so the file
                // holds one record.
                output = context.openFileOutput("LOGIN_RESULT", Context.MODE_PRIVATE);
                output.write(compressed.getBytes());
            } catch (Exception e) {
                Logger.error(FileUtil.class, "", e);
            } finally {
                if (output != null) {
                    try {
                        output.close();
                    } catch (IOException e) {
                        Logger.error(FileUtil.class, "", e);
                    }
                }
            }
        }
    }

    /**
     * Removes only the saved result file; the token in ConfigManager stays until logout clears it.
     */
    public final void deleteSavedLogin() {
        Context context = AgreementManager.instance;
        try {
            context.deleteFile("LOGIN_RESULT");
        } catch (Exception e) {
            Logger.error(FileUtil.class, "", e);
        }
    }

    /**
     * Clears the saved file, the token and the in-memory result.
     */
    public static void logout() {
        getInstance();
        instance.deleteSavedLogin();
        instance.putSavedToken("");
        instance.loginInfo = null;
    }

    /**
     * Set by notifyLoginResult while a result is held, and null otherwise.
     */
    public Application.ActivityLifecycleCallbacks lifecycleCallbacks;

    /**
     * The current session; null means logged out, which isLoggedIn and getUserId rely on.
     */
    public LoginResult loginInfo;

    /**
     * Guards autoLogin against overlapping runs; only notifyLoginResult resets it.
     */
    public boolean loggingIn = false;
    /**
     * Callbacks waiting for the next notifyLoginResult; each is called once and then dropped.
     */
    public List<LoginCallback> pendingCallbacks = new ArrayList<>();

    /**
     * Does nothing when already logged out. The current activity is captured before
     * clearActivities so that it can still start LoginActivity.
     */
    public static void relaunchLogin() {
        if (isLoggedIn()) {
            logout();
            Activity activity = AgreementManager.instance.getCurrentActivity();
            AgreementManager.instance.clearActivities();
            startLoginActivity(activity);
        }
    }

    /**
     * Renews the session only when both a saved token and a restored loginInfo exist; otherwise it
     * reports failure at once.
     */
    public final void autoLogin() {
        if (loggingIn) return;
        loggingIn = true;
        String token = ConfigManager.get(SPKEY_token, String.class, "");
        if (token.equals("")) {
            token = null;
        }
        if (token != null && loginInfo != null) {
            LoginApi.loginWithToken(token, new RequestListener() {
                @Override
                public void onError(String msg) {
                    // Error and event replies both end the session: the file and in-memory result
                    // are dropped, but the token stays in ConfigManager.
                    deleteSavedLogin();
                    loginInfo = null;
                    notifyLoginResult(loginInfo, msg);
                }

                @Override
                public void onEvent(String code, String msg, String json) {
                    deleteSavedLogin();
                    loginInfo = null;
                    notifyLoginResult(loginInfo, msg);
                }

                @Override
                public void onSuccess(String code, Object r, List data, String msg, String json) {
                    // A null result keeps the restored loginInfo. Either way the time is stamped,
                    // the file and token are saved, and waiters are notified before the statistics
                    // id is set.
                    LoginResult result = (LoginResult) r;
                    if (result != null) loginInfo = result;
                    loginInfo.loginTimeMillis = System.currentTimeMillis();
                    saveLoginResult(LoginManager.this);
                    saveToken(LoginManager.this, loginInfo.token);
                    notifyLoginResult(loginInfo, msg);

                    // A statistics failure is only printed, after the login has already been
                    // reported.
                    try {
                        if(getUserId() != 0)Statistics.setMemberId(String.valueOf(getUserId())); //设置当前登录用户 id
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                }

                @Override
                public boolean handle(LoadRequest call) {
                    return true;
                }
            });
            return;
        }
        // Reached when the token or the restored result is missing; the null result resets
        // loggingIn and fails every pending callback.
        notifyLoginResult(null, "未登录成功");
    }

    /**
     * Same removal as a failed notification, but it leaves loggingIn and the pending callbacks
     * untouched.
     */
    public final void unregisterLifecycle() {
        if (lifecycleCallbacks != null) AgreementManager.instance.unregisterActivityLifecycleCallbacks(lifecycleCallbacks);
        lifecycleCallbacks = null;
    }

    public final void notifyLoginResult(LoginResult result, String msg) {
        loggingIn = false;
        if (result != null) {
            // Registers at most once; a later successful notification keeps the existing object.
            if (lifecycleCallbacks == null) {
                lifecycleCallbacks = new LoginLifecycleCallbacks(this);
                AgreementManager.instance.registerActivityLifecycleCallbacks(lifecycleCallbacks);
            }
        } else {
            if (lifecycleCallbacks != null) AgreementManager.instance.unregisterActivityLifecycleCallbacks(lifecycleCallbacks);
            lifecycleCallbacks = null;
        }

        if (pendingCallbacks.size() == 0) return;

        // Iterates over a copy and clears the original first, so a callback that registers again
        // waits for the next result and the loop never sees the list change.
        List<LoginCallback> pendingList = new ArrayList<>(pendingCallbacks);
        pendingCallbacks.clear();
        for (int i = 0; i < pendingList.size(); i++) {
            pendingList.get(i).onLoginResult(result != null, result, msg);
        }
    }

    /**
     * From a BaseActivity, its targetActivity and wholesaleId are passed as extras; any other
     * context starts LoginActivity without extras.
     */
    public static void startLoginActivity(Context context) {
        Intent intent = new Intent(context, LoginActivity.class);
        if (context instanceof BaseActivity) {
            BaseActivity baseActivity = (BaseActivity) context;
            intent.putExtra("flag_to_Activity", baseActivity.targetActivity);
            intent.putExtra("flag_wholesale_id", baseActivity.wholesaleId);
        }
        context.startActivity(intent);
    }

}
