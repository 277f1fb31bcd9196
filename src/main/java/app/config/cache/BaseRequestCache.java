/*
 * Looks up a value by key in the model's data map and returns it with an unchecked cast, so a
 * wrong type fails only where the caller uses it.
 */
package app.config.cache;

import app.core.BaseModel;

public class BaseRequestCache extends BaseModel {

    @SuppressWarnings("unchecked")
    public <T> T get(String key, Class<T> aClass) {
        Object value = null;
        try {
            value = getClass().getConstructors()[0].newInstance();
            value = getDataMap().get(key);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return (T) value;
    }

}
