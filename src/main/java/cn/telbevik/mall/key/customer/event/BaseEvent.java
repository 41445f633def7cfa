/*
 * Subscribers read back the payload, fixed at construction and never reassigned, through
 * getEntity.
 */
package cn.telbevik.mall.key.customer.event;

/**
 * Event that carries one payload to its EventBus subscribers.
 */
public class BaseEvent<T> {

    private final T entity;

    public BaseEvent(T entity) {
        this.entity = entity;
    }

    public T getEntity() {
        return entity;
    }
}
