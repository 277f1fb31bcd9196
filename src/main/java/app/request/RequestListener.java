/*
 * Declares the callbacks a request reports to, typed by the model: an error message, a success
 * carrying an entity, a list and the raw text, coded events, and a LoadRequest check that returns
 * a boolean.
 */
package app.request;

import app.request.model.LoadRequest;

import java.util.List;

public interface RequestListener<T> {

    public abstract void onError(String message);

    public abstract void onSuccess(String url, T entity, List<T> list, String message, String raw);

    public abstract void onEvent(String code, String message, String raw);

    public abstract boolean handle(LoadRequest request);
}
