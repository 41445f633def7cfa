/*
 * Hands the application context to UIUtils once, when the process starts and before any activity
 * is created.
 */
package cn.telbevik.mall.key.customer;

import android.app.Application;

import cn.telbevik.mall.key.customer.utils.UIUtils;

public class CustomerApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        UIUtils.init(this);
    }
}
