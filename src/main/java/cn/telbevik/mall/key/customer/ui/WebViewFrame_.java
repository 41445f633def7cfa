/*
 * Subclass of WebViewFrame that fills in its wxShareEngine field and fires a view-changed
 * notification once inflation finishes. Each constructor runs init_, which installs this
 * instance's notifier as the current one while it looks up the WXShareEngine_ instance, then puts
 * the previous notifier back. The static build methods construct an instance and call
 * onFinishInflate themselves, because a view created in code is not inflated from XML and would
 * otherwise never get that callback.
 */
package cn.telbevik.mall.key.customer.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import cn.telbevik.mall.key.customer.controller.WXShareEngine_;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class WebViewFrame_ extends WebViewFrame
        implements HasViews {

    private boolean alreadyInflated_ = false;

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public WebViewFrame_(Context context) {
        super(context);
        init_();
    }

    public WebViewFrame_(Context context, AttributeSet attrs) {
        super(context, attrs);
        init_();
    }

    public WebViewFrame_(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init_();
    }

    public static cn.telbevik.mall.key.customer.ui.WebViewFrame build(Context context) {
        WebViewFrame_ instance = new WebViewFrame_(context);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onFinishInflate() {
        // The flag lets the notification fire only once, even if onFinishInflate is called both by
        // build and by the framework.
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            onViewChangedNotifier_.notifyViewChanged
                    (this);
        }
        super.onFinishInflate();
    }

    private void init_() {
        // The previous notifier is kept so it can be restored below; nested construction of other
        // generated views then does not lose its own notifier.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier
                (onViewChangedNotifier_);
        wxShareEngine = WXShareEngine_.getInstance_(
                getContext());
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    @SuppressWarnings("unchecked")
    public <T extends View> T internalFindViewById(int id) {
        // The unchecked cast trusts the caller's expected type; a mismatch surfaces as a
        // ClassCastException at the call site, not here.
        return (T) findViewById(id);
    }

    public static cn.telbevik.mall.key.customer.ui.WebViewFrame build(Context context,
            AttributeSet attrs) {
        WebViewFrame_ instance = new WebViewFrame_
                (context, attrs);
        instance.onFinishInflate();
        return instance;
    }

    public static cn.telbevik.mall.key.customer.ui.WebViewFrame build(Context context,
            AttributeSet attrs, int defStyle) {
        WebViewFrame_ instance = new WebViewFrame_
                (context, attrs, defStyle);
        instance.onFinishInflate();
        return instance;
    }

}
