/*
 * Holds one message string for an event; the no-argument constructor leaves it null.
 */
package app.base.event.data;

/**
 * 事件附带的说明文字
 */
public class EventData {
    public String message;

    public EventData() {
    }

    public EventData(String message) {
        this.message = message;
    }
}
