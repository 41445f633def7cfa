/*
 * Turns a page's login request into a WeChat auth request and routes the single answer back to the
 * waiting callback. login stores the callback and sends the request. onWechatAuth, given the code
 * or null, hands it over and forgets it.
 */
package cn.telbevik.mall.key.customer.controller;

import android.content.Context;

import com.github.lzyzsd.jsbridge.CallBackFunction;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import org.androidannotations.annotations.EBean;
import org.androidannotations.annotations.RootContext;

/**
 * Description：wechat login, one instance shared by the page and WXEntryActivity
 */
@EBean(scope = EBean.Scope.Singleton)
public class WXShareEngine {

    /**
     * The app id that WXEntryActivity registers with WeChat too.
     */
    static final String APP_ID = "YOUR_WECHAT_APP_ID";

    @RootContext
    Context context;

    /**
     * Only one request is tracked: a second login before an answer replaces the first callback.
     */
    private CallBackFunction authCallback;

    /**
     * Asks WeChat for an auth code; the code, or null for a failure, reaches the callback once.
     */
    public void login(CallBackFunction callback) {
        authCallback = callback;
        IWXAPI api = WXAPIFactory.createWXAPI(context, APP_ID, false);
        api.registerApp(APP_ID);
        SendAuth.Req req = new SendAuth.Req();
        req.scope = "snsapi_userinfo";
        req.state = "wechat_login";
        // If WeChat cannot take the request, null is answered at once.
        if (!api.sendReq(req)) {
            onWechatAuth(null);
        }
    }

    public void onWechatAuth(String code) {
        CallBackFunction callback = authCallback;
        // Cleared before the call, so a repeated or late answer finds nothing and is dropped.
        authCallback = null;
        if (callback != null) {
            callback.onCallBack(code);
        }
    }
}
