/*
 * Tests BaseFragment's helpers on a headless fragment inside a plain BaseActivity. The toast shows
 * at once on the main thread and is posted from other threads. inflate builds library layouts. The
 * loading dialog shows, hides, is dismissed with the activity and is not shown once the activity
 * is finishing.
 */
package com.telbevik.lib.ui.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.os.Looper;

import com.telbevik.lib.R;
import com.telbevik.lib.ui.activity.BaseActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class BaseFragmentTest {

    /**
     * Public and static so the fragment manager can create it through its no-argument constructor.
     */
    public static class LoadingFragment extends BaseFragment {
    }

    private ActivityController<BaseActivity> controller;
    private LoadingFragment fragment;

    @Before
    public void setUp() {
        controller = Robolectric.buildActivity(BaseActivity.class).setup();
        fragment = new LoadingFragment();
        // commitNow attaches the fragment at once, so every test starts with it in the activity.
        controller.get().getSupportFragmentManager().beginTransaction().add(fragment, "f").commitNow();
    }

    private static void idleMain() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void toastShowsAtOnceOnItsThreadAndIsPostedFromOthers() throws Exception {
        fragment.showToastSafe("now");
        assertEquals("now", ShadowToast.getTextOfLatestToast());

        Thread worker = new Thread(new Runnable() {
            @Override
            public void run() {
                fragment.showToastSafe(android.R.string.ok);
            }
        });
        worker.start();
        worker.join();
        // From a worker the toast is only queued, so the earlier one stays latest until the main
        // looper runs.
        assertEquals("now", ShadowToast.getTextOfLatestToast());
        idleMain();
        assertEquals(fragment.getString(android.R.string.ok), ShadowToast.getTextOfLatestToast());

        assertNotNull(fragment.inflate(R.layout.widget_action_bar).findViewById(R.id.action_bar_title));
    }

    @Test
    public void loadingShowsHidesAndIsDismissedOnDestroy() {
        fragment.showLoading("wait");
        idleMain();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        fragment.hideLoading();
        idleMain();
        assertFalse(dialog.isShowing());

        fragment.showLoading("again");
        idleMain();
        // The same dialog object shows again, so it is kept and reused across calls.
        assertTrue(dialog.isShowing());
        controller.pause().stop().destroy();
        // Destroying the activity dismisses a dialog still on screen.
        assertFalse(dialog.isShowing());
    }

    @Test
    public void loadingIsNotShownOnceTheActivityFinishes() {
        controller.get().finish();
        fragment.showLoading("late");
        idleMain();
        assertNull(ShadowDialog.getLatestDialog());
    }
}
