package app.request;

import app.request.model.LoadRequest;

import java.util.List;

public interface RequestListener<T> {

    public abstract void onError(String action);

    public abstract void onSuccess(String action, T entity, List<T> list, String code, String message);

    public abstract void onEvent(String param1, String param2, String param3);

    public abstract boolean handle(LoadRequest request);
}
