package app.request.model;

import app.core.BaseModel;

/**
 * 接口返回的外层数据: {"code": "40001", "message": "...", "data": ...}
 * <p>
 * data 是解析后的原始值: JSON 对象为 HashMap, 数组为 ArrayList, 其他为 String / Integer / Long / Double /
 * Boolean, 或 null。
 */
public class LoadRequest extends BaseModel {

    /** 返回码, "40001" 为成功 */
    public String code;

    /** 提示信息 */
    public String message;

    /** 数据 */
    public Object data;
}
