package app.event.model;

/**
 * 事件消息：type 区分事件，data 为附带内容
 */
public class EventMessage {
    public int type;
    public Object data;
}
