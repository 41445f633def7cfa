/*
 * Checks that an event posted through EventBusWrapper reaches a subscriber on the default bus with
 * its payload unchanged.
 */
package cn.telbevik.mall.key.customer.event;

import static org.junit.Assert.assertEquals;

import cn.telbevik.mall.key.customer.AppTestState;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class EventBusWrapperTest {

    @After
    public void tearDown() throws Exception {
        AppTestState.reset();
    }

    @Test
    public void payEventReachesSubscriberWithItsPayload() {
        PaySubscriber subscriber = new PaySubscriber();
        EventBus.getDefault().register(subscriber);
        try {
            // With the default posting mode the subscriber runs on this thread before post
            // returns, so the event has arrived before unregistering.
            EventBusWrapper.post(new WXPayEvent(7));
        } finally {
            // Unregistering in finally keeps this subscriber off the shared default bus for later
            // tests, even if posting throws.
            EventBus.getDefault().unregister(subscriber);
        }
        assertEquals(Integer.valueOf(7), subscriber.received.getEntity());
    }

    public static class PaySubscriber {
        WXPayEvent received;

        @Subscribe
        public void onPay(WXPayEvent event) {
            received = event;
        }
    }
}
