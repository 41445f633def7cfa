/*
 * Tests UIUtils' toast, its one-time init and its dip and pixel conversions, with AppTestState
 * clearing the statics after each test.
 */
package cn.telbevik.mall.key.customer.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.Gravity;
import android.widget.TextView;
import android.widget.Toast;

import cn.telbevik.mall.key.customer.AppTestState;

import junit.framework.AssertionFailedError;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class UIUtilsTest {

    @After
    public void tearDown() throws Exception {
        AppTestState.reset();
    }

    @Test
    public void toastFromWorkerThreadShowsOnceMainLooperRuns() throws Exception {
        Thread worker = new Thread(new Runnable() {
            @Override
            public void run() {
                UIUtils.showToast("hello");
            }
        });
        worker.start();
        worker.join();
        // The worker only queues the toast on the main looper, so none exists until that looper is
        // idled.
        assertNull(ShadowToast.getLatestToast());

        shadowOf(Looper.getMainLooper()).idle();
        Toast toast = ShadowToast.getLatestToast();
        assertEquals("hello", ((TextView) toast.getView()).getText().toString());
        assertEquals(Gravity.CENTER, toast.getGravity());
    }

    @Test
    public void initRunsOnceAndToastNeedsIt() throws Exception {
        try {
            // The test application has already called init, so a second call must fail with an
            // assertion error.
            UIUtils.init(RuntimeEnvironment.getApplication());
            fail("a second init must fail");
        } catch (AssertionFailedError expected) {
        }
        // Clearing the statics returns UIUtils to its uninitialised state, where showToast throws.
        AppTestState.reset();
        try {
            UIUtils.showToast("too early");
            fail("showToast before init must fail");
        } catch (RuntimeException expected) {
        }
    }

    @Test
    @Config(qualifiers = "xxhdpi")
    public void dipAndPxRoundToNearest() {
        // xxhdpi means density 3. 4.5 dp is 13.5 px, rounded to 14, and 14 px is 4.67 dp, rounded
        // to 5, so both directions round to nearest rather than truncate.
        assertEquals(14, UIUtils.dip2px(4.5f));
        assertEquals(5, UIUtils.px2dip(14));
    }
}
