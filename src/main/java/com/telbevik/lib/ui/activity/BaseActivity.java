/*
 * Lets activities and fragments share one dip-to-pixel conversion: the static dip2px here only
 * forwards to BaseFragment.
 */
package com.telbevik.lib.ui.activity;

import android.content.Context;
import android.support.v4.app.FragmentActivity;

import com.telbevik.lib.ui.fragment.BaseFragment;

/**
 * 基础Activity，可承载{@link BaseFragment}
 */
public class BaseActivity extends FragmentActivity {

    public static int dip2px(Context context, float dpValue) {
        return BaseFragment.dip2px(context, dpValue);
    }
}
