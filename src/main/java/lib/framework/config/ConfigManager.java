/*
 * Keeps settings in one private SharedPreferences file held in the static preferences field. init
 * opens it, or store() opens it under the package name of AgreementManager.context if nothing has
 * yet. put picks the typed editor call from the value's runtime class, and get picks the typed
 * getter from the requested Class, so a key has to be read as the type it was written with.
 */
package lib.framework.config;

import android.content.Context;
import android.content.SharedPreferences;

import lib.framework.AgreementManager;

/**
 * 全局配置：一个SharedPreferences存储，按值的类型读写
 */
public class ConfigManager {

    public static SharedPreferences preferences;

    public static void init(Context context, String name) {
        preferences = context.getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    public static SharedPreferences store() {
        if (preferences == null) {
            init(AgreementManager.context, AgreementManager.context.getPackageName());
        }
        return preferences;
    }

    /**
     * A null value removes the key, so a later get returns its default.
     */
    public static void put(String key, Object value) {
        SharedPreferences.Editor editor = store().edit();
        if (value == null) {
            editor.remove(key);
        } else if (value instanceof Boolean) {
            editor.putBoolean(key, (Boolean) value);
        } else if (value instanceof Integer) {
            editor.putInt(key, (Integer) value);
        } else if (value instanceof Long) {
            editor.putLong(key, (Long) value);
        } else if (value instanceof Float) {
            editor.putFloat(key, (Float) value);
        } else {
            // Any other type is saved as its toString text, e.g. 1.5d as "1.5", and is read back
            // only by the getString branch.
            editor.putString(key, value.toString());
        }
        // apply changes the in-memory values at once and writes the file in the background, so a
        // get right after put already sees the new value.
        editor.apply();
    }

    public static void setConfig(String key, Object value) {
        put(key, value);
    }

    /**
     * 未保存的布尔值读作false，数值读作0，字符串读作null
     */
    public static <T> T get(String key, Class<T> clazz) {
        Object def = null;
        if (clazz == Boolean.class || clazz == boolean.class) {
            def = false;
        } else if (clazz == Integer.class || clazz == int.class) {
            def = 0;
        } else if (clazz == Long.class || clazz == long.class) {
            def = 0L;
        } else if (clazz == Float.class || clazz == float.class) {
            def = 0F;
        }
        return get(key, clazz, (T) def);
    }

    /**
     * An absent key gives def, so the fallback values in the getter calls below are never used; a
     * key stored as another type makes the typed getter throw ClassCastException.
     */
    public static <T> T get(String key, Class<T> clazz, T def) {
        SharedPreferences sp = store();
        if (!sp.contains(key)) {
            return def;
        }
        Object value;
        if (clazz == Boolean.class || clazz == boolean.class) {
            value = sp.getBoolean(key, false);
        } else if (clazz == Integer.class || clazz == int.class) {
            value = sp.getInt(key, 0);
        } else if (clazz == Long.class || clazz == long.class) {
            value = sp.getLong(key, 0L);
        } else if (clazz == Float.class || clazz == float.class) {
            value = sp.getFloat(key, 0F);
        } else {
            value = sp.getString(key, null);
        }
        return (T) value;
    }

    public static <T> T getConfig(String key, Class<T> clazz) {
        return get(key, clazz);
    }

    public static <T> T getConfig(String key, Class<T> clazz, T def) {
        return get(key, clazz, def);
    }
}
