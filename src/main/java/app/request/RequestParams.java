package app.request;

import java.util.HashMap;

/**
 * 请求参数, 以 JSON 对象发送
 */
public class RequestParams extends HashMap<String, Object> {
}
