/*
 * Stand-in for the jsbridge library's BridgeWebView (no registry serves that library): own code,
 * written from WebViewWidget's calls, on the Tencent X5 WebView.
 *
 * Messages are JSON objects. The page sends one by navigating to MESSAGE_URL + the URL-encoded
 * JSON, which BridgeWebViewClient hands to handleMessage; native sends one by running
 * WebViewJavascriptBridge._handleMessageFromNative(json) in the page.
 * A call carries handlerName, data and, when an answer is wanted, callbackId; an answer carries
 * responseId (the call's callbackId) and responseData.
 */
package com.github.lzyzsd.jsbridge;

import android.content.Context;

import com.tencent.smtt.sdk.WebView;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

public class BridgeWebView extends WebView {

    static final String MESSAGE_URL = "jsbridge:message/";

    private final Map<String, BridgeHandler> handlers = new HashMap<>();
    private final Map<String, CallBackFunction> callbacks = new HashMap<>();
    private long callbackCount;

    public BridgeWebView(Context context) {
        super(context);
    }

    public void registerHandler(String handlerName, BridgeHandler handler) {
        handlers.put(handlerName, handler);
    }

    public void callHandler(String handlerName, String data, CallBackFunction callBack) {
        JSONObject message = new JSONObject();
        try {
            message.put("handlerName", handlerName);
            message.put("data", data == null ? JSONObject.NULL : data);
            if (callBack != null) {
                String callbackId = "native_cb_" + (++callbackCount);
                callbacks.put(callbackId, callBack);
                message.put("callbackId", callbackId);
            }
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
        // This stub sends each message at once, even before the page script is in place, whereas
        // the library holds messages sent before the page has finished loading and dispatches them
        // when it finishes.
        send(message);
    }

    void handleMessage(String json) throws JSONException {
        JSONObject message = new JSONObject(json);
        String responseId = message.optString("responseId", null);
        if (responseId != null) {
            CallBackFunction callBack = callbacks.remove(responseId);
            if (callBack != null) {
                callBack.onCallBack(optString(message, "responseData"));
            }
            return;
        }
        BridgeHandler handler = handlers.get(message.optString("handlerName"));
        // This stub drops a message whose handler name has no registered handler, whereas the
        // library passes a message without a handler name to the default handler set through
        // setDefaultHandler.
        if (handler == null) {
            return;
        }
        final String callbackId = message.optString("callbackId", null);
        handler.handler(optString(message, "data"), new CallBackFunction() {
            @Override
            public void onCallBack(String data) {
                if (callbackId == null) {
                    return;
                }
                JSONObject response = new JSONObject();
                try {
                    response.put("responseId", callbackId);
                    response.put("responseData", data == null ? JSONObject.NULL : data);
                } catch (JSONException e) {
                    throw new IllegalArgumentException(e);
                }
                send(response);
            }
        });
    }

    /**
     * A null sent by either side stays null.
     */
    private static String optString(JSONObject message, String name) {
        return message.isNull(name) ? null : message.optString(name);
    }

    private void send(JSONObject message) {
        loadUrl("javascript:WebViewJavascriptBridge._handleMessageFromNative("
                + JSONObject.quote(message.toString()) + ")");
    }
}
