/*
 * Keeps the application Context and a main-thread Handler in static fields, so that toasts and
 * dp/px conversions can be done from anywhere. init must run first, exactly once and on the main
 * thread: it asserts that no context was stored yet, stores it, and then creates the Handler.
 * showToast builds a centered custom toast, cancels any previous one, and runs at once on the main
 * thread or posts to the handler from other threads.
 */
package cn.telbevik.mall.key.customer.utils;

import android.app.Application;
import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.widget.TextView;
import android.widget.Toast;

import junit.framework.Assert;

public class UIUtils {

    private static Toast toast;
    private static Handler handler;

    private static Context context;

    public static void init(Application context) {
        // A second init call fails here because the context is already set.
        Assert.assertNull(UIUtils.context);
        UIUtils.context = context;
        assertParams();
        if (!isInMainThread()) {
            throw new RuntimeException("must be called in main thread");
        }
        // new Handler() binds to the calling thread's Looper, which is why the main-thread check
        // has to come before it.
        handler = new Handler();
    }

    private static boolean isInMainThread() {
        return Thread.currentThread().getId() == Looper.getMainLooper().getThread().getId();
    }

    public static void showToast(final CharSequence msg) {
        if (handler == null) {
            throw new RuntimeException("make sure you have called the init method in main "
                    + "thread!");
        }
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                // Cancelling the old toast makes rapid successive calls replace the message rather
                // than queue one toast after another.
                if (toast != null) {
                    toast.cancel();
                }
                toast = new Toast(context);
                toast.setGravity(Gravity.CENTER, 0, 0);
                toast.setDuration(Toast.LENGTH_SHORT);

                TextView t = new TextView(context);
                t.setText(msg);
                t.setTextColor(Color.WHITE);
                int verticalPadding = UIUtils.dip2px(5);
                // Horizontal padding is twice the vertical padding; at density 2.0, 5dp gives 10px
                // top and bottom and 20px left and right.
                int horizontalPadding = verticalPadding * 2;
                t.setPadding(horizontalPadding, verticalPadding, horizontalPadding, verticalPadding);
                toast.setView(t);
                toast.show();
            }
        };
        if (isInMainThread()) {
            runnable.run();
        } else {
            handler.post(runnable);
        }
    }

    public static int dip2px(float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before truncation rounds to the nearest pixel; for example, 5dp at density
        // 2.75 gives 13.75 + 0.5 = 14.25, so the result is 14px.
        return (int) (dpValue * scale + 0.5f);
    }

    public static int px2dip(float pxValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (pxValue / scale + 0.5f);
    }

    private static void assertParams() {
        Assert.assertNotNull(context);
    }
}
