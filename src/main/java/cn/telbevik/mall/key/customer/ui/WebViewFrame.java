/*
 * Adds WeChat login to the shared web widget: every constructor registers one bridge handler that
 * hands the page's callback to the singleton WXShareEngine, which answers it later. When the page
 * history runs out, the hosting activity closes.
 */
package cn.telbevik.mall.key.customer.ui;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;

import cn.telbevik.mall.key.customer.controller.WXShareEngine;

import com.github.lzyzsd.jsbridge.BridgeHandler;
import com.github.lzyzsd.jsbridge.CallBackFunction;
import com.telbevik.lib.ui.widget.WebViewWidget;

import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EViewGroup;

/**
 * The app's page: a WebViewWidget whose page can log in with WeChat through the bridge method
 * "wechatLogin", which answers with the auth code, or null for a failure.
 */
@EViewGroup
public class WebViewFrame extends WebViewWidget {

    @Bean
    WXShareEngine wxShareEngine;

    public WebViewFrame(Context context) {
        super(context);
        // Each constructor registers the handler, so it exists whether the view is built in code
        // or from a layout.
        registerBridge();
    }

    public WebViewFrame(Context context, AttributeSet attrs) {
        super(context, attrs);
        registerBridge();
    }

    public WebViewFrame(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        registerBridge();
    }

    private void registerBridge() {
        registerJsBridge("wechatLogin", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                // The page's data is ignored. wxShareEngine is read when the page calls, not at
                // registration, so injection only has to be done by then.
                wxShareEngine.login(function);
            }
        });
    }

    /**
     * With no page left to go back to, the activity showing the page closes.
     */
    @Override
    protected void onWebGoBackLast() {
        if (getContext() instanceof Activity) {
            ((Activity) getContext()).finish();
        }
    }
}
