/*
 * Runs MainActivity through its lifecycle under Robolectric and checks what the page does at each
 * step. The first load is home_url. Back goes back in history while some is left, and back with
 * none finishes the activity. Destruction reaches the web view.
 */
package cn.telbevik.mall.key.customer.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.ViewGroup;
import android.webkit.WebView;

import cn.telbevik.mall.key.customer.AppTestState;
import cn.telbevik.mall.key.customer.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowWebView;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @After
    public void tearDown() throws Exception {
        AppTestState.reset();
    }

    /**
     * The start: the launcher shows WebViewFrame, which loads home_url; the README's start command
     * runs this test and prints the address.
     */
    @Test
    public void startLoadsHomePageAndBackWithoutHistoryFinishes() {
        // setup runs create, start and resume, so the home page has already been loaded.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity activity = controller.get();
        ShadowWebView page = shadowOf(innerWebView(activity));

        System.out.println("Started " + activity.getClass().getName() + ", loaded " + page.getLastLoadedUrl());
        assertEquals(activity.getString(R.string.home_url), page.getLastLoadedUrl());

        // The shadow reports whatever history it is told. With some, back must call goBack once
        // and keep the activity open.
        page.setCanGoBack(true);
        activity.onBackPressed();
        assertEquals(1, page.getGoBackInvocations());
        assertFalse(activity.isFinishing());

        // With none, back goes through onWebGoBackLast, which WebViewFrame overrides to finish the
        // activity.
        page.setCanGoBack(false);
        activity.onBackPressed();
        assertTrue(activity.isFinishing());

        controller.pause().stop().destroy();
        assertTrue(page.wasDestroyCalled());
    }

    /**
     * The X5 WebView that WebViewFrame holds wraps the system WebView, whose shadow records loads.
     */
    public static WebView innerWebView(Activity activity) {
        // The path is fixed by the view tree: the content root, then WebViewFrame, then its first
        // child, whose own first child is the X5 web view. Changing the widget's layout moves it.
        ViewGroup frame = (ViewGroup) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
        ViewGroup content = (ViewGroup) frame.getChildAt(0);
        return (WebView) ((com.tencent.smtt.sdk.WebView) content.getChildAt(0)).getView();
    }
}
