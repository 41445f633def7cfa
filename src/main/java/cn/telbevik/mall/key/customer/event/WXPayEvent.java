/*
 * Wraps an Integer payload in a BaseEvent by passing it straight to the superclass constructor.
 */
package cn.telbevik.mall.key.customer.event;

public class WXPayEvent extends BaseEvent<Integer> {

    public WXPayEvent(Integer entity) {
        super(entity);
    }
}
