/*
 * Runs the WeChat round trips through WXEntryActivity, sending each response to a freshly built
 * entry activity that must finish itself. A page's wechatLogin call reaches WeChat. A successful
 * auth delivers the code to the page's bridge callback, and a cancel delivers null. Share answers
 * post a WXShareEvent with true or false and show a matching toast.
 */
package cn.telbevik.mall.key.customer.wxapi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;
import android.widget.TextView;

import cn.telbevik.mall.key.customer.AppTestState;
import cn.telbevik.mall.key.customer.event.WXShareEvent;
import cn.telbevik.mall.key.customer.ui.MainActivity;
import cn.telbevik.mall.key.customer.ui.MainActivityTest;

import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import java.net.URLEncoder;

@RunWith(RobolectricTestRunner.class)
public class WXEntryActivityTest {

    @After
    public void tearDown() throws Exception {
        AppTestState.reset();
    }

    @Test
    public void loginRoundTripBringsTheCodeToThePageThenTheFailure() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        WebView webView = MainActivityTest.innerWebView(main);
        ShadowWebView page = shadowOf(webView);

        // The page's bridge message is fed straight to the web view client, as if the page had
        // navigated to it.
        pageCallsLogin(webView, "page_cb_1");
        Intent toWeChat = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // The SDK's request leaves as an activity start for the WeChat package, which Robolectric
        // records instead of launching.
        assertEquals("com.tencent.mm", toWeChat.getComponent().getPackageName());
        SendAuth.Resp ok = new SendAuth.Resp();
        ok.errCode = BaseResp.ErrCode.ERR_OK;
        ok.code = "C1";
        WXEntryActivity entry = Robolectric.buildActivity(WXEntryActivity.class).setup().get();
        // This entry activity stands in for the one WeChat opens; onResp passes the code C1
        // through WXShareEngine to the callback stored by the login.
        entry.onResp(ok);
        // The answer is a javascript: load carrying the page's callback id page_cb_1, with the
        // code as its data.
        assertEquals(answer("{\"responseId\":\"page_cb_1\",\"responseData\":\"C1\"}"), page.getLastLoadedUrl());
        assertTrue(entry.isFinishing());

        // A second login stores a new callback, and the cancel answers that one with JSON null,
        // not the text null.
        pageCallsLogin(webView, "page_cb_2");
        SendAuth.Resp cancel = new SendAuth.Resp();
        cancel.errCode = BaseResp.ErrCode.ERR_USER_CANCEL;
        entry = Robolectric.buildActivity(WXEntryActivity.class).setup().get();
        entry.onResp(cancel);
        assertEquals(answer("{\"responseId\":\"page_cb_2\",\"responseData\":null}"), page.getLastLoadedUrl());
        assertTrue(entry.isFinishing());
    }

    @Test
    public void shareResultReachesSubscribersAndShowsItsToast() {
        ShareSubscriber subscriber = new ShareSubscriber();
        EventBus.getDefault().register(subscriber);
        try {
            // Each share answer gives one toast and one event: the success text with true, the
            // cancel text with false.
            assertEquals("分享成功", shareAnsweredWith(BaseResp.ErrCode.ERR_OK));
            assertEquals(Boolean.TRUE, subscriber.received.getEntity());
            assertEquals("取消分享", shareAnsweredWith(BaseResp.ErrCode.ERR_USER_CANCEL));
            assertEquals(Boolean.FALSE, subscriber.received.getEntity());
        } finally {
            EventBus.getDefault().unregister(subscriber);
        }
    }

    private static String shareAnsweredWith(int errCode) {
        SendMessageToWX.Resp resp = new SendMessageToWX.Resp();
        resp.errCode = errCode;
        WXEntryActivity entry = Robolectric.buildActivity(WXEntryActivity.class).setup().get();
        entry.onResp(resp);
        assertTrue(entry.isFinishing());
        return ((TextView) ShadowToast.getLatestToast().getView()).getText().toString();
    }

    public static class ShareSubscriber {
        WXShareEvent received;

        @Subscribe
        public void onShare(WXShareEvent event) {
            received = event;
        }
    }

    private static void pageCallsLogin(WebView webView, String callbackId) throws Exception {
        // Shaped like the message the bridge script sends: handler name, empty data and the
        // callback id that the answer must carry back.
        String message = "{\"handlerName\":\"wechatLogin\",\"data\":\"\",\"callbackId\":\"" + callbackId + "\"}";
        shadowOf(webView).getWebViewClient()
                .shouldOverrideUrlLoading(webView, "jsbridge:message/" + URLEncoder.encode(message, "UTF-8"));
    }

    private static String answer(String json) {
        // The JSON goes inside a double-quoted JavaScript string, so each quote becomes a
        // backslash and a quote, matching the bridge's load character for character.
        return "javascript:WebViewJavascriptBridge._handleMessageFromNative(\""
                + json.replace("\"", "\\\"") + "\")";
    }
}
