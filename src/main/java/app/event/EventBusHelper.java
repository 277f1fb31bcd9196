/*
 * Static helpers over the default EventBus instance. register and unregister check the current
 * state first, so a repeated call does not make EventBus throw. wrap builds an EventMessage, and
 * post sends it to every subscriber registered for that type.
 */
package app.event;

import app.event.model.EventMessage;

import org.greenrobot.eventbus.EventBus;

/**
 * 应用内事件，经 EventBus 默认实例收发。订阅方法的参数类型为 EventMessage。
 * type 1: 订单有变化; 2: 收藏或商品页关闭后刷新订单概要; 3: 门店已切换。
 */
public class EventBusHelper {

    public static void register(Object subscriber) {
        if (!EventBus.getDefault().isRegistered(subscriber)) {
            EventBus.getDefault().register(subscriber);
        }
    }

    public static void unregister(Object subscriber) {
        if (EventBus.getDefault().isRegistered(subscriber)) {
            EventBus.getDefault().unregister(subscriber);
        }
    }

    /**
     * Only builds the message; pass the result to post to send it.
     */
    public static EventMessage wrap(int type, Object data) {
        EventMessage message = new EventMessage();
        message.type = type;
        message.data = data;
        return message;
    }

    public static void post(EventMessage message) {
        EventBus.getDefault().post(message);
    }
}
