package com.telbevik.lib.ui.activity;

import android.content.Context;
import android.support.v4.app.FragmentActivity;

/**
 * 基础Activity，可承载{@link com.telbevik.lib.ui.fragment.BaseFragment}
 */
public class BaseActivity extends FragmentActivity {

    public static int dip2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }
}
