/*
 * Abstract base for requests: it holds the target url, the HTTP method and a logging flag.
 * Subclasses supply execute, which takes the model class, a url, the params and a listener typed
 * to that model.
 */
package app.request;

import app.core.BaseModel;
import app.core.LoggingBase;

import java.util.HashMap;
import java.util.Map;

public abstract class Request extends LoggingBase {
    public String url = null;
    /** 请求方式, "POST" 或 "GET" */
    public String httpMethod = "POST";
    public boolean logEnabled = true;

    public int maxRetries = -1;

    /**
     * Holds one value per primitive type, void included. The static block below fills it once,
     * when the class loads.
     */
    public static final Map<Class<?>, Object> PRIMITIVE_DEFAULTS = new HashMap<Class<?>, Object>();

    public static boolean initialized = false;

    static {
        PRIMITIVE_DEFAULTS.put(boolean.class, true);
        PRIMITIVE_DEFAULTS.put(byte.class, Byte.valueOf("0"));
        PRIMITIVE_DEFAULTS.put(char.class, '0');
        PRIMITIVE_DEFAULTS.put(short.class, new Short("0"));
        PRIMITIVE_DEFAULTS.put(int.class, Integer.valueOf("0"));
        PRIMITIVE_DEFAULTS.put(long.class, Long.valueOf("0"));
        PRIMITIVE_DEFAULTS.put(double.class, Double.valueOf("0"));
        PRIMITIVE_DEFAULTS.put(float.class, Float.valueOf("0"));
        PRIMITIVE_DEFAULTS.put(void.class, new Object());
    }

    /**
     * Returns this, so further calls can be chained onto setUrl.
     */
    public Request setUrl(String path) {
        this.url = path;
        return this;
    }

    public abstract <T extends BaseModel> void execute(Class<T> clazz, String url, Map<String,Object> params, RequestListener<T> listener);
}
