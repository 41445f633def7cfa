/*
 * Hosts a bridged web view inside a vertical layout, loads a page with query or form parameters,
 * and lets page script and native code call each other. The callers set a URL and parameters, then
 * call loadUrl or postUrl. assembleParams rebuilds two encoded strings from the parameter map
 * after every change. Script-to-native calls travel either through the bridge library's handlers
 * or, when the bridge is disabled, through "ientry:" URLs that WebViewBaseClient parses and routes
 * to handlers in jsHandlerMap. Native-to-script calls are run as javascript: URLs on the thread
 * that built the widget, and their replies come back through nativeCallbackMap.
 * WebBaseChromeClient passes the load progress to setLoadProgress.
 */
package com.telbevik.lib.ui.widget;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Process;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.github.lzyzsd.jsbridge.BridgeHandler;
import com.github.lzyzsd.jsbridge.BridgeWebView;
import com.github.lzyzsd.jsbridge.BridgeWebViewClient;
import com.github.lzyzsd.jsbridge.CallBackFunction;
import com.telbevik.lib.ui.activity.BaseActivity;
import com.telbevik.lib.utils.LogUtils;
import com.tencent.smtt.export.external.interfaces.SslError;
import com.tencent.smtt.export.external.interfaces.SslErrorHandler;
import com.tencent.smtt.export.external.interfaces.WebResourceError;
import com.tencent.smtt.export.external.interfaces.WebResourceRequest;
import com.tencent.smtt.export.external.interfaces.WebResourceResponse;
import com.tencent.smtt.sdk.DownloadListener;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import junit.framework.Assert;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @Description 集成webview框架，包含对webview的常用功能的封装
 * @Package com.telbevik.lib.ui.widget.WebViewWidget
 */
public class WebViewWidget extends LinearLayout {
    /**
     * Target address given to loadUrl and postUrl; shouldOverrideUrlLoading replaces it with each
     * in-page navigation, so a later loadUrl reloads that page with the current parameters
     * appended.
     */
    private String url;
    /**
     * Request parameters; only entries whose key and value are both non-empty reach the encoded
     * strings, but replaceRepeatParams still strips every key from the URL.
     */
    private Map<String, String> params = new HashMap<>();
    /**
     * Form-encoded body used by postUrl; like loadParam it is rebuilt by assembleParams after each
     * change to params.
     */
    private String postParam;
    /**
     * Query string appended by loadUrl, with spaces as "%20"; empty when no usable parameter
     * exists.
     */
    private String loadParam;
    /**
     * 供外部调用，用于获取最终页面url
     */
    private String loadUrl;
    /**
     * Fragment starting at "#/" that loadUrl cuts off before adding parameters and puts back on
     * the end, so the query lands before the fragment.
     */
    private String jumpUrl = "";
    /**
     * 存储jsbridge的方法
     */
    private Map<String, JsHandler> jsHandlerMap = new HashMap<>();
    /**
     * 存储native调用js的回调
     */
    private Map<String, NativeCallback> nativeCallbackMap = new HashMap<>();
    /**
     * Protected so subclasses can reach the view; registerJsBridge and callJsBridgeHandler go
     * straight to it.
     */
    protected BridgeWebView webView;
    /**
     * Assigned twice during init, once inside getProgressBar and again from its return value; a
     * null return turns off progress display in setLoadProgress.
     */
    private ProgressBar progressBar;
    private View errorView;
    private View headerView;
    private RelativeLayout contentView;
    /**
     * Id of the thread that ran the constructor; startThirdActivity, callJsMethod and
     * invokeJSMethod compare it with the calling thread to choose between running at once and
     * posting to the view's queue.
     */
    private int tid;
    /**
     * Shared folder for the web database and the application cache, set in setWebSettings.
     */
    private String webViewDataPath;
    /**
     * Chooses the call path: true uses the bridge library's handlers, false uses the "ientry:" URL
     * scheme and injects the IEntry.js asset after each page finishes; the client reads it on
     * every page event, so it should be set before a page loads.
     */
    private boolean enableJsBridge = true;
    /**
     * Appended to the user agent so page script can tell it runs in this host.
     */
    private static final String IEntryTag = "IEntryAndroid";

    public WebViewWidget(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    public WebViewWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public WebViewWidget(Context context) {
        super(context);
        init(context);
    }

    /**
     * The order matters: the default handlers only touch jsHandlerMap, so they can be registered
     * before the web view exists, but the settings and both clients need the web view, and the
     * progress bar is added after it so it is drawn over the top edge of the page.
     */
    private void init(Context context) {
        setOrientation(LinearLayout.VERTICAL);
        // Since the constructors run this, tid is the thread that built the view.
        tid = Process.myTid();
        webViewDataPath = getContext().getExternalCacheDir() + File.separator + "WebViewData";
        // Overridable hooks like addHeaderView, addErrorView and getProgressBar are called from
        // the superclass constructor, before any subclass field is initialized, so an override
        // must not rely on its own fields.
        registerDefaultJsMethod();
        headerView = addHeaderView();
        errorView = addErrorView();
        if (errorView != null) {
            errorView.setVisibility(GONE);
        }

        // The web view and progress bar share this RelativeLayout, and showErrorView hides it as a
        // whole when the error view is shown.
        contentView = new RelativeLayout(getContext());
        addView(contentView, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);

        webView = new BridgeWebView(context);
        contentView.addView(webView, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        setWebSettings(webView.getSettings());
        webView.setWebViewClient(getWebViewBaseClient());
        webView.setDownloadListener(getDownloadListener());
        webView.setWebChromeClient(getWebBaseChromeClient());
        // A subclass may override getProgressBar to supply its own bar.
        progressBar = getProgressBar();
        if (progressBar != null) {
            // The bar is 2 dp high and has no position rules, so it sits at the top left of
            // contentView over the page.
            contentView.addView(progressBar, LayoutParams.MATCH_PARENT, BaseActivity.dip2px(getContext(), 2));
        }
    }

    /**
     * Creates a horizontal bar whose progress goes from 0 to 100, matching the values the chrome
     * client passes on.
     */
    protected ProgressBar getProgressBar() {
        progressBar = new ProgressBar(getContext(), null, android.R.attr.progressBarStyleHorizontal);
        return progressBar;
    }

    /**
     * webview生命周期方法onDestroy
     */
    public void onWebDestroy() {
        // The view is detached from contentView before it is destroyed; the field keeps the
        // destroyed instance, so no other method of the widget should be called afterwards.
        if (webView != null) {
            contentView.removeView(webView);
            webView.destroy();
        }
    }

    /**
     * webview生命周期方法onResume
     */
    public void onWebResume() {
    }

    /**
     * webview生命周期方法onPause
     */
    public void onWebPause() {
    }

    /**
     * webview返回键上一页
     */
    public void onWebBackPressed() {
        // onWebGoBack runs after goBack has been asked for, and onWebGoBackLast runs only when
        // there is no history left, leaving the host to decide what to do next.
        if (webView.canGoBack()) {
            webView.goBack();
            onWebGoBack();
        } else {
            onWebGoBackLast();
        }
    }

    /**
     * 无法再返回上一页时的回调
     */
    protected void onWebGoBackLast() {
    }


    /**
     * 返回到上一步发生的回调
     */
    protected void onWebGoBack() {
    }


    /**
     * 注册js执行方法<br/>
     * 注册java的字符串处理服务，给js调用
     *
     * @param nativeName js调用java的方法标识
     * @param handler    java字符串处理服务
     */
    public void registerJsBridge(String nativeName, BridgeHandler handler) {
        // Handlers registered here serve only the bridge path used when enableJsBridge is true;
        // the "ientry:" path uses registerJsMethod instead.
        webView.registerHandler(nativeName, handler);
    }

    /**
     * 调用js注册的bridge方法
     *
     * @param handlerName bridge name
     * @param data        data
     * @param callBack    回调方法
     */
    public void callJsBridgeHandler(String handlerName, String data, CallBackFunction callBack) {
        webView.callHandler(handlerName, data, callBack);
    }

    /**
     * 支持跳转第三方
     *
     * @param intent intent
     */
    private void startThirdActivity(final Intent intent) {
        // FLAG_ACTIVITY_NEW_TASK is required when startActivity is called with a context that is
        // not an activity, which the widget's context may be.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        Runnable run = new Runnable() {
            @Override
            public void run() {
                getContext().startActivity(intent);
            }
        };
        // On the building thread the start runs at once, so a caller's try block catches a failed
        // start; when posted, the failure happens later on the view's thread instead.
        if (tid == Process.myTid()) {
            run.run();
        } else {
            post(run);
        }
    }

    /**
     * 设置是否enablejsbridge
     *
     * @param enableJsBridge enableJsBridge
     */
    public void setEnableJsBridge(boolean enableJsBridge) {
        this.enableJsBridge = enableJsBridge;
    }

    /**
     * 设置webview的默认属性
     *
     * @param webSettings webview属性
     */
    @SuppressWarnings("deprecation")
    protected void setWebSettings(WebSettings webSettings) {
        // JavaScript must be on for both the bridge and the injected IEntry.js to work; DOM
        // storage, the database and the app cache all keep data under webViewDataPath.
        webSettings.setJavaScriptEnabled(true);
        webSettings.setDomStorageEnabled(true);
        webSettings.setDatabasePath(webViewDataPath);
        webSettings.setAppCacheEnabled(true);
        webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
        webSettings.setAppCachePath(webViewDataPath);
        // The tag is added to the current user agent rather than replacing it, so for example
        // "Mozilla/5.0 ..." becomes "Mozilla/5.0 ... IEntryAndroid".
        String ua = webSettings.getUserAgentString();
        ua += " " + IEntryTag;
        webSettings.setUserAgentString(ua);
    }

    /**
     * 获取webview默认下载监听器
     *
     * @return downloadListener
     */
    protected DownloadListener getDownloadListener() {
        return new DownloadListener() {
            @Override
            public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype,
                                        long contentLength) {
                // Downloads are not fetched by the web view; the address goes to whatever app
                // handles ACTION_VIEW, and the user agent, disposition, type and length are
                // ignored.
                Uri uri = Uri.parse(url);
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                startThirdActivity(intent);
            }
        };
    }

    /**
     * 获取自定义错误界面
     *
     * @return error view
     */
    protected View addErrorView() {
        return null;
    }

    /**
     * 获取自定义头部界面
     *
     * @return header view
     */
    protected View addHeaderView() {
        return null;
    }

    /**
     * 获取默认的WebViewClient，包含一些常用的功能
     *
     * @return WebViewBaseClient
     */
    protected WebViewBaseClient getWebViewBaseClient() {
        // Overriding this or getWebBaseChromeClient lets a subclass change how pages load while
        // keeping the error, progress and script call handling by calling super.
        return new WebViewBaseClient(this);
    }

    /**
     * 设置自定义的WebChromeClient
     *
     * @return WebChromeClient
     */
    protected WebBaseChromeClient getWebBaseChromeClient() {
        return new WebBaseChromeClient(this);
    }

    /**
     * 默认注册的js与java交互方法
     */
    private void registerDefaultJsMethod() {
        // These handlers are reached only by the "ientry:" path in parseJsCall, so they do nothing
        // while enableJsBridge is true.
        registerJsMethod("nativeLog", new JsHandler() {
            @Override
            public void handle(String params, JsCallback callback) throws JSONException {
                LogUtils.e(params);
            }
        });

        // 弹出toast
        registerJsMethod("showToast", new JsHandler() {

            @Override
            public void handle(final String params, JsCallback callback) throws JSONException {
                // The toast is posted to the view's queue, so it is always shown on that thread
                // whichever thread called handle.
                post(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(getContext(), params, Toast.LENGTH_LONG).show();
                    }
                });
            }
        });

        // js调用native无闭包回调
        registerJsMethod("jsCallNativeWithoutClosure", new JsHandler() {

            @Override
            public void handle(String params, JsCallback callback) {
                LogUtils.e(params);
            }
        });

        // js调用native有闭包回调
        registerJsMethod("jsCallNativeWithClosure", new JsHandler() {

            @Override
            public void handle(String params, JsCallback callback) {
                LogUtils.e(params);
                // Gives the fixed text back to script through IEntryJs.callEntryJsClosure, tagged
                // with the method name and call time the script sent.
                callback.callbackJs("native call js closure");
            }
        });

        // native call js without callback
        registerJsMethod("nativeCallJsWithoutCallback", new JsHandler() {

            @Override
            public void handle(String params, JsCallback callback) {
                LogUtils.e(params);
                // A null callback means nothing is stored in nativeCallbackMap and any reply from
                // script is only logged.
                callJsMethod("jsWithoutCallback", "native call js method without callback", null);
            }
        });

        // native call js with callback
        registerJsMethod("nativeCallJsWithCallback", new JsHandler() {

            @Override
            public void handle(String params, JsCallback callback) {
                LogUtils.e(params);
                // The reply comes back as an "ientry:callEntryNativeCallback" URL, and parseJsCall
                // finds this callback by "jsWithCallback" plus the call time.
                callJsMethod("jsWithCallback", "native call js method with callback", new NativeCallback() {

                    @Override
                    public void callbackNative(String params) {
                        LogUtils.e(params);
                    }
                });
            }
        });
    }

    /**
     * 初始化url
     *
     * @param url String
     */
    public void setUrl(String url) {
        this.url = url;
    }

    /**
     * 设置webview请求参数
     *
     * @param key   String
     * @param value String
     * @return WebViewWidget
     */
    public WebViewWidget setParam(String key, String value) {
        // Every change rebuilds both encoded strings right away, so loadUrl and postUrl always see
        // the current map.
        params.put(key, value);
        assembleParams();
        return this;
    }

    /**
     * 移除webview参数
     *
     * @param key String
     * @return WebViewWidget
     */
    public WebViewWidget removeParam(String key) {
        params.remove(key);
        assembleParams();
        return this;
    }

    /**
     * 获取webview某参数
     *
     * @param key String
     * @return String
     */
    public String getParam(String key) {
        return params.get(key);
    }

    /**
     * 设置webview参数集合
     *
     * @param params Map<String, String>
     */
    public void setParams(Map<String, String> params) {
        // A null or empty map adds nothing, but the strings are rebuilt anyway; entries merge with
        // existing ones, and equal keys take the new value.
        if (params != null && params.size() > 0) {
            this.params.putAll(params);
        }
        assembleParams();
    }

    /**
     * 清除webview参数
     */
    public void clearParams() {
        params.clear();
        assembleParams();
    }

    /**
     * 组装webview请求参数
     */
    private void assembleParams() {
        // Both strings are reset first, so a key removed from the map disappears from them too.
        postParam = "";
        loadParam = "";
        for (Map.Entry<String, String> entry : params.entrySet()) {
            // The order of pairs follows HashMap iteration, so it is not the order of insertion.
            // The one-argument URLEncoder.encode uses the platform default charset.
            if (!TextUtils.isEmpty(entry.getKey()) && !TextUtils.isEmpty(entry.getValue())) {
                // Keys and values are URL-encoded for the GET query, with '+' turned into "%20"
                // for spaces. The POST body is form-encoded, with '+' for spaces. Example: {a: "x
                // y"} gives loadParam "a=x%20y" and postParam "a=x+y".
                String realKey = URLEncoder.encode(entry.getKey());
                String encodeValue = URLEncoder.encode(entry.getValue());
                String realValue = encodeValue.replace("+", "%20");
                loadParam += realKey + '=' + realValue + '&';
                postParam += realKey + '=' + encodeValue + '&';
            }
        }
        // Both strings gain a pair on the same entries, so checking loadParam alone tells when
        // there is a trailing '&' to cut from each.
        if (loadParam.length() > 0) {
            loadParam = loadParam.substring(0, loadParam.length() - 1);
            postParam = postParam.substring(0, postParam.length() - 1);
        }
    }

    /**
     * 使用webview加载请求
     */
    public void loadUrl() {
        // Fails through assertParams when url is null, before anything else changes.
        assertParams();
        loadUrl = url;
        jumpUrl = "";
        // With no usable parameters the URL is loaded exactly as given, with an empty fragment
        // part.
        if (!TextUtils.isEmpty(loadParam)) {
            // Only a "#/" fragment is split off; a plain '#' fragment stays in place and the
            // parameters follow it.
            if (loadUrl.contains("#/")) {
                jumpUrl = loadUrl.substring(loadUrl.indexOf("#/"));
                loadUrl = loadUrl.substring(0, loadUrl.indexOf("#/"));
            }
            // Example: url "page?a=1#/home" with params {a:"2"} gives jumpUrl "#/home"; removing
            // "a=1" leaves "page?", which ends in '?', so "a=2" is added and "page?a=2#/home" is
            // loaded.
            loadUrl = replaceRepeatParams(loadUrl, this.params);
            // The four branches join the parameters with the right separator: '?' when there is no
            // query, nothing after a trailing '?' or '&', and '&' otherwise.
            if (!loadUrl.contains("?")) {
                loadUrl += "?" + loadParam;
            } else if (loadUrl.endsWith("?")) {
                loadUrl += loadParam;
            } else if (!loadUrl.endsWith("&")) {
                loadUrl += "&" + loadParam;
            } else {
                loadUrl += loadParam;
            }
        }
        LogUtils.e("orig url " + url + '\n' + "load url " + loadUrl + jumpUrl);
        // loadUrl keeps the address without the fragment, and onPageStarted and checkError compare
        // page addresses against it.
        webView.loadUrl(loadUrl + jumpUrl);
    }

    /**
     * 替换重复的参数
     *
     * @param url    String
     * @param params Map<String, String>
     * @return String
     */
    private String replaceRepeatParams(String url, Map<String, String> params) {
        // Each key is tried once, so only its first occurrence is removed; replace then drops
        // every identical copy of that exact "key=value" text.
        try {
            // This iterates the map passed in, including keys whose empty value assembleParams
            // skipped, so such a key is removed from the URL and not added back.
            Iterator<Map.Entry<String, String>> iter = params.entrySet().iterator();
            String result = url;
            while (iter.hasNext()) {
                Map.Entry<String, String> entry = iter.next();
                String realName = URLEncoder.encode(entry.getKey()) + "=";
                // The search looks for "&key=" first and falls back to "?key=", so "uid=" is not
                // taken for key id. It then removes everything up to the next '&'. Example:
                // "h?a=1&b=2" with key a becomes "h?&b=2". The replace call removes every copy of
                // that text. On any exception the input URL is returned unchanged.
                int start = result.indexOf("&" + realName);
                if (start == -1 && result.contains("?" + realName)) {
                    start = result.indexOf("?" + realName) + 1;
                }
                if (start != -1) {
                    int end = result.indexOf("&", start + 1);
                    if (end == -1) {
                        end = result.length();
                    }
                    // Removing the pair leaves its separator, so "h?a=1" becomes "h?" and
                    // "h?b=2&a=1" becomes "h?b=2&", and loadUrl then appends without adding
                    // another separator.
                    result = result.replace(result.substring(start, end), "");
                }
            }
            return result;
        } catch (Exception e) {
            LogUtils.e(e);
            return url;
        }
    }

    /**
     * 获取最终加载的url
     *
     * @return String
     */
    public String getLoadUrl() {
        return loadUrl;
    }

    /**
     * 使用webview改为post请求
     */
    public void postUrl() {
        assertParams();
        // With no usable parameters the request falls back to a GET through loadUrl.
        if (TextUtils.isEmpty(postParam)) {
            loadUrl();
        } else {
            LogUtils.e("post url " + url + " with params " + postParam);
            // The POST target is url unchanged: no fragment split and no parameter removal, and
            // jumpUrl keeps its old value.
            loadUrl = url;
            // The body is the form-encoded postParam, which is plain ASCII.
            webView.postUrl(url, postParam.getBytes());
        }
    }

    /**
     * assert参数
     */
    protected void assertParams() {
        // Subclasses may override this to check more state; both load methods call it first.
        Assert.assertNotNull(url);
    }

    /**
     * 显示错误界面
     *
     * @param isShow boolean
     */
    protected void showErrorView(boolean isShow) {
        // Without an error view the page stays visible whatever the error state.
        if (errorView == null) {
            return;
        }
        if (isShow) {
            contentView.setVisibility(GONE);
            errorView.setVisibility(VISIBLE);
        } else {
            contentView.setVisibility(VISIBLE);
            errorView.setVisibility(GONE);
        }
    }

    /**
     * 获取某个文件内容
     *
     * @param filename String
     * @return String
     */
    public String getAssetFileContent(String filename) {
        BufferedReader is = null;
        String content = "";
        try {
            is = new BufferedReader(new InputStreamReader(getContext().getAssets().open(filename)));
            String strLine;
            while ((strLine = is.readLine()) != null) {
                if (TextUtils.isEmpty(strLine)) {
                    continue;
                }
                // Every line is cut at its first "//" wherever it occurs, and lines left empty are
                // dropped, so for example "a(); // x" becomes "a(); " followed by a newline.
                int index = strLine.indexOf("//");
                if (index != -1) {
                    // 移除//之后的注释部分
                    strLine = strLine.substring(0, index);
                }
                // remove white line
                if (!TextUtils.isEmpty(strLine)) {
                    content += strLine + "\n";
                }
            }
        } catch (IOException ex) {
            LogUtils.e(ex);
        } finally {
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                    LogUtils.e(e);
                }
            }
        }
        // On a read or open failure this returns whatever was read before it, which is the empty
        // string when the file could not be opened.
        return content;
    }


    /**
     * 注册js可以调用java的方法
     *
     * @param methodName JS对应的方法名
     * @param handler    JS调用java的回调
     */
    public void registerJsMethod(String methodName, JsHandler handler) {
        // A second registration under the same name replaces the first handler.
        jsHandlerMap.put(methodName, handler);
    }

    /**
     * 调用JS方法
     *
     * @param methodName 方法名
     * @param param      参数
     * @param backNative 回调，可为null
     */
    public void callJsMethod(final String methodName, final String param, final NativeCallback backNative) {
        Runnable run = new Runnable() {
            @Override
            public void run() {
                // The current time in milliseconds is the call id; the callback is stored under
                // the method name plus that number, so two calls to one method within the same
                // millisecond share a key and the later callback replaces the earlier one.
                long callIndex = System.currentTimeMillis();
                if (backNative != null) {
                    nativeCallbackMap.put(methodName + callIndex, backNative);
                }
                // Script receives the method name, the id as a bare number and the parameter as a
                // quoted string, and it must send the same name and id back to reach the stored
                // callback.
                invokeJSMethod("IEntryJs.callEntryJs", methodName, callIndex, param);
            }
        };
        // A call from another thread is posted; invokeJSMethod then sees the building thread and
        // runs directly.
        if (tid == Process.myTid()) {
            run.run();
        } else {
            post(run);
        }
    }

    /**
     * 直接执行JS方法
     *
     * @param methodName 调用的js方法名
     * @param params     对应的参数
     */
    protected final void invokeJSMethod(final String methodName, final Object... params) {
        Runnable run = new Runnable() {
            @Override
            public void run() {
                // Arguments are joined as script literals: for ("f", "a'b", 12L, true) the result
                // is "javascript:f('a\'b',12,true)".
                String injectStr = "";
                if (params != null && params.length > 0) {
                    for (int i = 0; i < params.length; i++) {
                        Object obj = params[i];
                        // Backslashes are escaped first so the backslashes added for quotes and
                        // line breaks are not doubled again.
                        if (obj instanceof CharSequence) {
                            // 转义引号等字符，避免破坏js语句
                            String value = obj.toString().replace("\\", "\\\\").replace("'", "\\'")
                                    .replace("\n", "\\n").replace("\r", "\\r");
                            injectStr += "'" + value + "'";
                        } else if (obj instanceof Integer || obj instanceof Long) {
                            injectStr += obj;
                        } else if (obj instanceof Boolean) {
                            injectStr += obj;
                        } else {
                            // An unsupported argument, null included, is skipped with no literal
                            // and no comma of its own.
                            LogUtils.e("along Unsupport datatype " + obj);
                            continue;
                        }
                        // The comma is written after each argument but the last, so the list needs
                        // no trimming.
                        if (i != params.length - 1) {
                            injectStr += ',';
                        }
                    }
                }
                String javascript;
                // An empty list or a lone comma means no usable argument, so the function is
                // called with no arguments.
                if (injectStr.equals("") || injectStr.equals(",")) {
                    javascript = String.format("javascript:%s()", methodName);
                } else {
                    javascript = String.format("javascript:%s(%s)", methodName, injectStr);
                }
                LogUtils.e("along execute js " + javascript);
                // Loading a javascript: URL runs the script in the current page instead of
                // navigating.
                webView.loadUrl(javascript);
            }
        };
        // The script is run on the thread that built the widget, posting when called from any
        // other.
        if (tid == Process.myTid()) {
            run.run();
        } else {
            post(run);
        }
    }

    /**
     * 页面返回结果的回调
     *
     * @param requestCode requestCode
     * @param resultCode  resultCode
     * @param intent      intent
     */
    public void onWebActivityResult(int requestCode, int resultCode, Intent intent) {
    }

    /**
     * 当前WebView使用的WebViewClient
     */
    public static class WebViewBaseClient extends BridgeWebViewClient {
        /**
         * The widget whose fields this client reads and changes: url, loadUrl, enableJsBridge and
         * the two handler maps.
         */
        private WebViewWidget widget;
        /**
         * Prefix of the addresses script loads to call native code when the bridge is disabled.
         */
        private String entryTag = "ientry:";
        /**
         * Names a script-to-native call, routed through jsHandlerMap.
         */
        private String callEntryNative = "callEntryNative";
        /**
         * Names a script reply to an earlier callJsMethod, routed through nativeCallbackMap.
         */
        private String callEntryNativeCallback = "callEntryNativeCallback";
        /**
         * Static, so the asset is read once and shared by every client in the process.
         */
        private static String jsContent;

        public WebViewBaseClient(WebViewWidget webViewWidget) {
            super(webViewWidget.webView);
            widget = webViewWidget;
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap bitmap) {
            super.onPageStarted(view, url, bitmap);
            // The asset is read only when the bridge is disabled and not yet cached, ahead of
            // onPageFinished injecting it.
            if (!widget.enableJsBridge && jsContent == null) {
                jsContent = widget.getAssetFileContent("IEntry.js");
            }
            // A fresh start of the main page hides any error view left from a failed earlier load.
            if (url != null && url.equals(widget.loadUrl)) {
                widget.showErrorView(false);
            }
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            LogUtils.e("along shouldOverrideUrlLoading " + url);
            // 兼容电话等意图跳转
            if (url.startsWith("tel:")) {
                Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse(url));
                try {
                    widget.startThirdActivity(intent);
                } catch (Exception e) {
                    LogUtils.e(e);
                    Toast.makeText(widget.getContext(), "请检查您的设备是否可拨打电话", Toast.LENGTH_SHORT).show();
                }
                return true;
            }
            // 兼容支付意图跳转
            else if (url.startsWith("alipays:") || url.startsWith("alipay")) {
                // The branch catches both prefixes because "alipays:" also starts with "alipay".
                // The cache mode set here stays on the settings for every later load.
                try {
                    // 禁用WebView的缓存功能
                    widget.webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
                    // URI_INTENT_SCHEME parses an "intent:" style string into an Intent, and a
                    // malformed one throws and reaches the catch.
                    Intent intent = Intent.parseUri(url, Intent.URI_INTENT_SCHEME);
                    intent.addCategory(Intent.CATEGORY_BROWSABLE);
                    // With no component or selector, the system resolves the target from the
                    // intent's data and the browsable category alone.
                    intent.setComponent(null);
                    intent.setSelector(null);
                    widget.startThirdActivity(intent);
                } catch (Exception e) {
                    LogUtils.e(e);
                    Toast.makeText(widget.getContext(), "您还没有安装支付宝哦", Toast.LENGTH_LONG).show();
                }
                return true;
            }

            // webview 调用本地方法
            if (!widget.enableJsBridge && url.startsWith(entryTag)) {
                parseJsCall(url);
            } else {
                if (widget.enableJsBridge) {
                    // The bridge client handles its own message addresses; any other address falls
                    // through to be loaded here.
                    if (super.shouldOverrideUrlLoading(view, url)) {
                        return true;
                    }
                }
                // Storing the address in widget.url makes a later loadUrl or postUrl start from
                // the page the user navigated to.
                widget.url = url;
                view.loadUrl(url);
            }
            // Every branch returns true, so each navigation is either handled here or loaded by
            // the explicit loadUrl call above.
            return true;
        }

        /**
         * 处理js调用
         *
         * @param url url
         */
        private void parseJsCall(String url) {
            // The expected form is "ientry:<nativeName>/<json>". The name runs up to the first
            // '/', and the JSON object after it carries methodName, callTime and URL-encoded
            // params. A call without the '/' or with a malformed percent sequence in params is
            // only logged.
            try {
                String nativeName = url.substring(entryTag.length(), url.indexOf("/"));
                LogUtils.e("along nativeName " + nativeName);
                final String methodName;
                String callTime;
                String params;
                JSONObject jsonObject = new JSONObject(url.substring(url.indexOf("/") + 1));
                methodName = jsonObject.optString("methodName");
                callTime = jsonObject.optString("callTime");
                params = URLDecoder.decode(jsonObject.optString("params"));
                if (callEntryNative.equals(nativeName)) {
                    // A name with no registered handler is ignored without a log.
                    final JsHandler handler = widget.jsHandlerMap.get(methodName);
                    if (handler != null) {
                        try {
                            handler.handle(params, new JsCallback() {
                                @Override
                                public void callbackJs(String params) {
                                    // callTime goes back as the string read from JSON, so script
                                    // receives it quoted rather than as a number.
                                    widget.invokeJSMethod("IEntryJs.callEntryJsClosure",
                                            methodName, callTime, params);
                                }
                            });
                        } catch (JSONException e) {
                            LogUtils.e(e);
                        }
                    }
                } else if (callEntryNativeCallback.equals(nativeName)) {
                    // remove makes each callback fire at most once; a second reply with the same
                    // name and time finds nothing and is logged.
                    NativeCallback handler = widget.nativeCallbackMap.remove(methodName
                            + callTime);
                    if (handler != null) {
                        handler.callbackNative(params);
                    } else {
                        LogUtils.e("未找到native方法" + methodName + "的回调方法，请确认该方法存在回调方法");
                    }
                }
            } catch (JSONException | IndexOutOfBoundsException | IllegalArgumentException e) {
                LogUtils.e(e);
            }
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            // With the bridge on, the bridge client runs its own page-finished step; otherwise the
            // cached IEntry.js text is run as one javascript: URL.
            if (widget.enableJsBridge) {
                super.onPageFinished(view, url);
            } else {
                view.loadUrl("javascript:" + jsContent);
            }
        }

        @TargetApi(Build.VERSION_CODES.LOLLIPOP)
        @Override
        public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
            // Both error callbacks and the HTTP error callback lead to checkError, so only a
            // failure of the main page address changes the view.
            checkError(request.getUrl().toString());
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            checkError(failingUrl);
        }

        @TargetApi(Build.VERSION_CODES.LOLLIPOP)
        @Override
        public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse
                errorResponse) {
            // The base handling runs before the error check.
            super.onReceivedHttpError(view, request, errorResponse);
            checkError(request.getUrl().toString());
        }

        /**
         * Every certificate error cancels the load and shows nothing; the error view appears only
         * if checkError runs for the same address.
         */
        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            // 证书校验失败时终止加载
            handler.cancel();
        }

        /**
         * 出错的url为当前加载页面时显示错误界面
         *
         * @param url url
         */
        private void checkError(String url) {
            // Failures of sub-resources such as images or scripts leave the page visible, because
            // their addresses differ from loadUrl.
            if (url != null && url.equals(widget.loadUrl)) {
                widget.showErrorView(true);
            }
        }
    }

    /**
     * JS调用JAVA的函数入口，以JS调用前方法处理
     *
     */
    public interface JsHandler {

        /**
         * 处理JS过来的字符串
         *
         * @param params   String
         * @param callback JsCallback
         *
         * @throws JSONException jSONException
         */
        void handle(String params, JsCallback callback) throws JSONException;

    }

    /**
     * @Description callback为JS回调
     * @Package com.telbevik.lib.ui.widget.WebViewWidget.JsCallback
     */
    public interface JsCallback {

        /**
         * 回调给JS函数
         *
         * @param params String
         */
        void callbackJs(String params);
    }

    /**
     * @Description 回调给Native
     * @Package com.telbevik.lib.ui.widget.WebViewWidget.NativeCallback
     */
    public interface NativeCallback {

        /**
         * 回调给Native
         *
         * @param params String
         */
        void callbackNative(String params);
    }

    /**
     * 自定义WebChromeClient，处理部分webview默认属性，如进度监听等
     */
    public static class WebBaseChromeClient extends WebChromeClient {
        /**
         * Set once in the constructor; the client needs it only to report progress.
         */
        private WebViewWidget widget;

        public WebBaseChromeClient(WebViewWidget webViewWidget) {
            this.widget = webViewWidget;
        }

        @Override
        public void onProgressChanged(WebView webView, int newProgress) {
            super.onProgressChanged(webView, newProgress);
            // Progress values are passed on to the widget's bar after the base handling.
            widget.setLoadProgress(newProgress);
        }
    }

    /**
     * 设置加载的进度
     *
     * @param newProgress int
     */
    public void setLoadProgress(int newProgress) {
        // Does nothing when getProgressBar returned null.
        if (progressBar == null) {
            return;
        }
        // 100 or more hides the bar and leaves its last value; any lower value shows it again, so
        // a new load brings it back.
        if (newProgress >= 100) {
            progressBar.setVisibility(GONE);
        } else {
            progressBar.setVisibility(VISIBLE);
            progressBar.setProgress(newProgress);
        }
    }
}
