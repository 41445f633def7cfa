/*
 * One static entry point, so callers post without reaching for EventBus themselves.
 */
package cn.telbevik.mall.key.customer.event;

import org.greenrobot.eventbus.EventBus;

/**
 * Posts events on EventBus's default bus.
 */
public class EventBusWrapper {

    public static void post(Object event) {
        EventBus.getDefault().post(event);
    }
}
