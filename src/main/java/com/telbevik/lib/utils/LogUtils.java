/*
 * Every message goes out at error level; String.valueOf prints a null message or throwable as the
 * text null instead of failing.
 */
package com.telbevik.lib.utils;

import android.util.Log;

/**
 * 日志工具，统一使用一个TAG输出到logcat
 */
public class LogUtils {

    private static final String TAG = "telbevik";

    public static void e(String msg) {
        Log.e(TAG, String.valueOf(msg));
    }

    public static void e(Throwable tr) {
        Log.e(TAG, String.valueOf(tr), tr);
    }
}
