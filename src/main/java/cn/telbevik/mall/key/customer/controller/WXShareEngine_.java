/*
 * Keeps one WXShareEngine for the process: the first getInstance_ builds it, stores it in
 * instance_ and injects its context through init_, and later calls return that same instance.
 */
package cn.telbevik.mall.key.customer.controller;

import android.content.Context;

import org.androidannotations.api.view.OnViewChangedNotifier;

public final class WXShareEngine_
        extends WXShareEngine {

    private Context context_;

    private static WXShareEngine_ instance_;

    private WXShareEngine_(Context context) {
        context_ = context;
    }

    public static WXShareEngine_ getInstance_(Context context) {
        // A singleton bean lives on the application context, so every caller gets the same one.
        if (instance_ == null) {
            // The current view notifier is set aside while the bean is built and put back
            // afterward, which leaves the caller's notifier as it was.
            OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(null);
            instance_ = new WXShareEngine_(context.getApplicationContext());
            instance_.init_();
            OnViewChangedNotifier.replaceNotifier(previousNotifier);
        }
        return instance_;
    }

    private void init_() {
        this.context = context_;
    }
}
