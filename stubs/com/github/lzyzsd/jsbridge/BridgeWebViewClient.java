/*
 * Stand-in for the jsbridge library's BridgeWebViewClient (no registry serves that library): own
 * code, written from WebViewWidget's calls, on the Tencent X5 WebViewClient.
 */
package com.github.lzyzsd.jsbridge;

import android.util.Log;

import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

import org.json.JSONException;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

public class BridgeWebViewClient extends WebViewClient {

    /**
     * The page's side: WebViewJavascriptBridge.registerHandler(name, function (data, respond)),
     * callHandler(name, data, function (responseData)) and the entry native calls.
     */
    static final String PAGE_SCRIPT = "(function () {"
            + "if (window.WebViewJavascriptBridge) { return; }"
            + "var handlers = {}, callbacks = {}, count = 0;"
            + "function send(message) {"
            + "var frame = document.createElement('iframe');"
            + "frame.style.display = 'none';"
            + "frame.src = '" + BridgeWebView.MESSAGE_URL + "' + encodeURIComponent(JSON.stringify(message));"
            + "document.documentElement.appendChild(frame);"
            + "setTimeout(function () { frame.parentNode.removeChild(frame); }, 0);"
            + "}"
            + "window.WebViewJavascriptBridge = {"
            + "registerHandler: function (name, handler) { handlers[name] = handler; },"
            + "callHandler: function (name, data, callback) {"
            + "var message = {handlerName: name, data: data};"
            + "if (callback) { message.callbackId = 'page_cb_' + (++count); callbacks[message.callbackId] = callback; }"
            + "send(message);"
            + "},"
            + "_handleMessageFromNative: function (json) {"
            + "var message = JSON.parse(json);"
            + "if (message.responseId) {"
            + "var callback = callbacks[message.responseId];"
            + "delete callbacks[message.responseId];"
            + "if (callback) { callback(message.responseData); }"
            + "return;"
            + "}"
            + "var handler = handlers[message.handlerName];"
            + "if (handler) { handler(message.data, function (responseData) {"
            + "if (message.callbackId) { send({responseId: message.callbackId, responseData: responseData}); }"
            + "}); }"
            + "}"
            + "};"
            + "})();";

    private final BridgeWebView webView;

    public BridgeWebViewClient(BridgeWebView webView) {
        this.webView = webView;
    }

    /**
     * Consumes the bridge's own message URLs and declines every other URL.
     */
    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        // This stub reads each message straight from the URL, whereas the library's page script
        // only signals that messages are queued, and native then fetches the queue through a
        // separate return URL.
        if (url == null || !url.startsWith(BridgeWebView.MESSAGE_URL)) {
            return false;
        }
        try {
            webView.handleMessage(URLDecoder.decode(url.substring(BridgeWebView.MESSAGE_URL.length()),
                    "UTF-8"));
        } catch (JSONException | UnsupportedEncodingException e) {
            Log.e("BridgeWebViewClient", "bad bridge message " + url, e);
        }
        return true;
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        // This stub injects its inline script, whereas the library loads
        // WebViewJavascriptBridge.js from its assets here and then dispatches the messages it held
        // back before the page loaded.
        view.loadUrl("javascript:" + PAGE_SCRIPT);
    }
}
