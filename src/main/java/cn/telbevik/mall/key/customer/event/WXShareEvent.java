/*
 * Carries a share outcome as a Boolean; WXEntryActivity posts it with true only when sharing
 * returns ERR_OK.
 */
package cn.telbevik.mall.key.customer.event;

/**
 * Description：wx share result
 */
public class WXShareEvent extends BaseEvent<Boolean> {

    public WXShareEvent(Boolean entity) {
        super(entity);
    }
}
