/*
 * Exercises WebViewWidget through a subclass in a real activity, calling its WebViewClient and
 * WebChromeClient directly as the web engine would. It covers URL building with query parameters
 * and hash routes, and POST bodies. It covers the two page-to-native channels: the ientry scheme
 * with injected script, and the jsbridge message scheme. It also covers links to other apps,
 * downloads, error and SSL handling, progress and the end of history. Loads are read back from the
 * shadow of the system WebView that the X5 view wraps.
 */
package com.telbevik.lib.ui.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import com.github.lzyzsd.jsbridge.BridgeHandler;
import com.github.lzyzsd.jsbridge.BridgeWebView;
import com.github.lzyzsd.jsbridge.CallBackFunction;
import com.tencent.smtt.export.external.interfaces.SslErrorHandler;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowToast;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class WebViewWidgetTest {

    private Application app;
    private TestWidget widget;
    private WebView view;
    /**
     * The client the widget installed; tests call its hooks directly instead of loading real
     * pages.
     */
    private WebViewClient client;

    /**
     * A subclass as a caller writes one: with an error view, and noting when the history ends.
     */
    static class TestWidget extends WebViewWidget {
        /**
         * The view this subclass hands back from addErrorView, kept so tests can read its
         * visibility.
         */
        View error;
        int goBackLast;

        TestWidget(Context context) {
            super(context);
        }

        @Override
        protected View addErrorView() {
            error = new View(getContext());
            addView(error);
            return error;
        }

        @Override
        protected void onWebGoBackLast() {
            goBackLast++;
        }
    }

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // A started activity hosts the widget, so its views are attached and links can start other
        // activities.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        widget = new TestWidget(activity);
        activity.setContentView(widget);
        view = widget.webView;
        client = view.getWebViewClient();
    }

    private String lastLoaded() {
        // getView returns the system WebView under the X5 view; its shadow records the last load.
        return shadowOf((android.webkit.WebView) view.getView()).getLastLoadedUrl();
    }

    @Test
    public void loadUrlEncodesParamsReplacesTheirKeysAndKeepsTheRoute() {
        widget.setUrl("http://localhost/p?a=1#/home");
        // A key already in the URL gets the new value, and a new key is appended. Values are
        // percent-encoded, with a space as %20.
        widget.setParam("a", "2").setParam("b", "x y");
        widget.loadUrl();
        assertEquals("http://localhost/p?a=2&b=x%20y", widget.getLoadUrl());
        // getLoadUrl has no fragment; the #/home route is put back after the query only for the
        // actual load.
        assertEquals("http://localhost/p?a=2&b=x%20y#/home", lastLoaded());

        widget.removeParam("b");
        widget.loadUrl();
        assertEquals("http://localhost/p?a=2#/home", lastLoaded());

        widget.clearParams();
        widget.loadUrl();
        // Parameters persist between loads until removed; clearing them leaves the URL's own a=1.
        assertEquals("http://localhost/p?a=1#/home", lastLoaded());

        widget.setUrl("http://localhost/p?uid=7");
        widget.setParam("id", "2");
        widget.loadUrl();
        // Keys match whole names, so id is appended and uid is left alone.
        assertEquals("http://localhost/p?uid=7&id=2", lastLoaded());
    }

    @Test
    public void postUrlPostsParamsAndFallsBackToGetWithoutThem() {
        widget.setUrl("http://localhost/form");
        widget.postUrl();
        // With no parameters, postUrl falls back to an ordinary load.
        assertEquals("http://localhost/form", lastLoaded());

        final List<String> posted = new ArrayList<>();
        // The web view is swapped for one that records what postUrl receives, so the body can be
        // read.
        widget.webView = new BridgeWebView(widget.getContext()) {
            @Override
            public void postUrl(String url, byte[] postData) {
                posted.add(url + " " + new String(postData));
            }
        };
        widget.setUrl("http://localhost/other");
        widget.setParam("k", "a&b=c+d%");
        widget.postUrl();
        assertEquals("http://localhost/other", widget.getLoadUrl());
        // The body is form-encoded, so a&b=c+d% becomes a%26b%3Dc%2Bd%25 and stays one value of k;
        // the URL carries no query.
        assertEquals("[http://localhost/other k=a%26b%3Dc%2Bd%25]", posted.toString());
    }

    @Test
    public void ientryModeInjectsScriptAnswersPageCallsAndRepliesOnce() {
        // With the bridge off, the widget uses the ientry channel, whose script is injected when a
        // page finishes loading.
        widget.setEnableJsBridge(false);
        client.onPageStarted(view, "http://localhost/", null);
        client.onPageFinished(view, "http://localhost/");
        assertTrue(lastLoaded().startsWith("javascript:"));
        assertTrue(lastLoaded().contains("callEntryJsClosure: function"));
        assertFalse("blank lines are dropped", lastLoaded().contains("\n\n"));

        // A page call arrives as a navigation to ientry:callEntryNative/ followed by JSON naming
        // the method, a call time and the params.
        client.shouldOverrideUrlLoading(view, "ientry:callEntryNative/"
                + "{\"methodName\":\"jsCallNativeWithClosure\",\"callTime\":\"123\",\"params\":\"hi\"}");
        // jsCallNativeWithClosure is answered at once through the page's closure, echoing the
        // method name and call time 123 so the page can match the reply.
        assertEquals("javascript:IEntryJs.callEntryJsClosure('jsCallNativeWithClosure','123',"
                + "'native call js closure')", lastLoaded());

        client.shouldOverrideUrlLoading(view, "ientry:callEntryNative/"
                + "{\"methodName\":\"showToast\",\"callTime\":\"124\",\"params\":\"paid%20ok\"}");
        shadowOf(Looper.getMainLooper()).idle();
        // showToast decodes its params, paid%20ok to paid ok, and shows the toast through the main
        // looper.
        assertEquals("paid ok", ShadowToast.getTextOfLatestToast());

        // Calls without the '/' or with a malformed percent sequence are dropped.
        client.shouldOverrideUrlLoading(view, "ientry:callEntryNative");
        client.shouldOverrideUrlLoading(view, "ientry:callEntryNative/"
                + "{\"methodName\":\"showToast\",\"callTime\":\"125\",\"params\":\"100%\"}");
        shadowOf(Looper.getMainLooper()).idle();
        // The toast is still the earlier one, so neither dropped call showed anything.
        assertEquals("paid ok", ShadowToast.getTextOfLatestToast());

        final List<String> replies = new ArrayList<>();
        // The params are escaped for a single-quoted JavaScript string, so it's becomes it\'s. The
        // call gets a numeric call time that the reply must echo.
        widget.callJsMethod("m", "it's", new WebViewWidget.NativeCallback() {
            @Override
            public void callbackNative(String params) {
                replies.add(params);
            }
        });
        Matcher call = Pattern.compile("javascript:IEntryJs\\.callEntryJs\\('m',(\\d+),'it\\\\'s'\\)")
                .matcher(lastLoaded());
        assertTrue(lastLoaded(), call.matches());
        String reply = "ientry:callEntryNativeCallback/{\"methodName\":\"m\",\"callTime\":\"" + call.group(1)
                + "\",\"params\":\"ok%20x\"}";
        // The reply's params are decoded, ok%20x to ok x. The callback is removed after its first
        // reply, so the repeat is ignored.
        client.shouldOverrideUrlLoading(view, reply);
        client.shouldOverrideUrlLoading(view, reply);
        assertEquals(1, replies.size());
        assertEquals("ok x", replies.get(0));
    }

    @Test
    public void bridgeModeAnswersPageMessagesAndDeliversPageReplies() throws Exception {
        // Page to native: a handler name maps to native code, here answering pong: followed by the
        // data.
        widget.registerJsBridge("echo", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                function.onCallBack("pong:" + data);
            }
        });
        client.shouldOverrideUrlLoading(view,
                bridgeMessage("{\"handlerName\":\"echo\",\"data\":\"ping\",\"callbackId\":\"c1\"}"));
        // The answer is keyed by the page's callback id c1 and sent as an escaped JSON string for
        // the bridge script.
        assertEquals("javascript:WebViewJavascriptBridge._handleMessageFromNative("
                + "\"{\\\"responseId\\\":\\\"c1\\\",\\\"responseData\\\":\\\"pong:ping\\\"}\")", lastLoaded());

        final List<String> replies = new ArrayList<>();
        // Native to page: the message gets a fresh callback id, and the callback runs when the
        // page replies with that id as responseId.
        widget.callJsBridgeHandler("pageHandler", "d", new CallBackFunction() {
            @Override
            public void onCallBack(String data) {
                replies.add(data);
            }
        });
        // Pulls the fresh callback id out of the escaped JSON in the last load.
        Matcher id = Pattern.compile("callbackId\\\\\":\\\\\"([^\\\\]+)").matcher(lastLoaded());
        assertTrue(lastLoaded(), id.find());
        client.shouldOverrideUrlLoading(view,
                bridgeMessage("{\"responseId\":\"" + id.group(1) + "\",\"responseData\":\"r\"}"));
        assertEquals("[r]", replies.toString());
    }

    private static String bridgeMessage(String json) throws Exception {
        return "jsbridge:message/" + URLEncoder.encode(json, "UTF-8");
    }

    @Test
    public void linksOpenTheirAppsOrLoadInTheView() {
        ShadowApplication shadowApp = shadowOf(app);
        client.shouldOverrideUrlLoading(view, "tel:10086");
        // tel: links start the dialler instead of loading in the view.
        assertEquals(Intent.ACTION_DIAL, shadowApp.getNextStartedActivity().getAction());

        client.shouldOverrideUrlLoading(view, "alipays://platformapi/startapp?appId=1");
        Intent pay = shadowApp.getNextStartedActivity();
        assertTrue(pay.hasCategory(Intent.CATEGORY_BROWSABLE));
        // An alipays link becomes a browsable intent with no fixed component, so whichever app
        // handles the scheme opens it.
        assertNull(pay.getComponent());

        shadowOf((android.webkit.WebView) view.getView()).getDownloadListener()
                .onDownloadStart("http://localhost/f.apk", "ua", "", "application/octet-stream", 1);
        Intent download = shadowApp.getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, download.getAction());
        // Downloads are handed to a view intent on the file's URL rather than fetched in the
        // widget.
        assertEquals("http://localhost/f.apk", download.getDataString());

        // An ordinary http link loads in the same view and becomes the widget's URL, so later
        // parameters attach to it.
        client.shouldOverrideUrlLoading(view, "http://localhost/next");
        assertEquals("http://localhost/next", lastLoaded());
        widget.setParam("q", "1");
        widget.loadUrl();
        assertEquals("http://localhost/next?q=1", lastLoaded());
    }

    @Test
    public void alipayLinkWithNothingToOpenItShowsToast() {
        // checkActivities makes starting an unmatched intent fail, as on a device without the app;
        // the widget then shows a toast instead.
        shadowOf(app).checkActivities(true);
        client.shouldOverrideUrlLoading(view, "alipays://platformapi/startapp?appId=1");
        assertEquals("您还没有安装支付宝哦", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void mainPageErrorShowsErrorViewUntilItStartsAgain() {
        // The web view's parent holds the page content that the error view replaces.
        ViewGroup content = (ViewGroup) view.getParent();
        widget.setUrl("http://localhost/main");
        widget.loadUrl();
        // An error for a URL other than the main page, such as an image, leaves the page alone.
        client.onReceivedError(view, -2, "lookup", "http://localhost/img.png");
        assertEquals(View.GONE, widget.error.getVisibility());

        client.onReceivedError(view, -2, "lookup", "http://localhost/main");
        // An error on the main URL shows the error view and hides the content.
        assertEquals(View.VISIBLE, widget.error.getVisibility());
        assertEquals(View.GONE, content.getVisibility());

        // The page starting again restores the content, so a retry needs no separate reset.
        client.onPageStarted(view, "http://localhost/main", null);
        assertEquals(View.GONE, widget.error.getVisibility());
        assertEquals(View.VISIBLE, content.getVisibility());
    }

    @Test
    public void sslErrorCancelsTheLoad() {
        final boolean[] cancelled = {false};
        // The widget cancels on an SSL error rather than proceeding, even with no error details,
        // as the null argument shows.
        client.onReceivedSslError(view, new SslErrorHandler() {
            @Override
            public void proceed() {
            }

            @Override
            public void cancel() {
                cancelled[0] = true;
            }
        }, null);
        assertTrue(cancelled[0]);
    }

    @Test
    public void progressBarShowsBelowHundredAndBackEndsAtLastPage() {
        // The progress bar is the second child of the web view's parent.
        ProgressBar bar = (ProgressBar) ((ViewGroup) view.getParent()).getChildAt(1);
        // Below 100 the bar shows the progress; at 100 it is hidden.
        view.getWebChromeClient().onProgressChanged(view, 40);
        assertEquals(View.VISIBLE, bar.getVisibility());
        assertEquals(40, bar.getProgress());
        view.getWebChromeClient().onProgressChanged(view, 100);
        assertEquals(View.GONE, bar.getVisibility());

        // A fresh view has no history, so back calls onWebGoBackLast once.
        widget.onWebBackPressed();
        assertEquals(1, widget.goBackLast);
    }
}
