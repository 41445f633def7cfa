/*
 * Resets the app's static state between tests by setting named static fields to null through
 * reflection.
 */
package cn.telbevik.mall.key.customer;

import cn.telbevik.mall.key.customer.controller.WXShareEngine_;
import cn.telbevik.mall.key.customer.utils.UIUtils;

import java.lang.reflect.Field;

/**
 * Robolectric keeps statics between tests while it makes a new Application (and so calls
 * UIUtils.init) for each: the app's tests clear them after each test.
 */
public final class AppTestState {

    public static void reset() throws Exception {
        clear(UIUtils.class, "context");
        clear(UIUtils.class, "handler");
        clear(UIUtils.class, "toast");
        // With the singleton gone, the next getInstance_ builds a fresh engine on the new
        // application with no pending callback.
        clear(WXShareEngine_.class, "instance_");
    }

    private static void clear(Class<?> type, String name) throws Exception {
        // A renamed field makes getDeclaredField throw, so these names must follow the classes.
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, null);
    }
}
