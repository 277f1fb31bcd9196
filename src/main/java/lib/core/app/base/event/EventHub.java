/*
 * Posts its one shared instance to the default EventBus whenever dispatch is called.
 */
package lib.core.app.base.event;

import org.greenrobot.eventbus.EventBus;

/**
 * 购物车条目的选中或数量变化后发出通知，订阅方以 EventHub 为参数类型接收。
 */
public class EventHub {

    public static final EventHub dispatcher = new EventHub();

    public void dispatch() {
        EventBus.getDefault().post(this);
    }
}
