/*
 * Gives fragments shared helpers: toasts that can be requested from any thread, a reusable
 * progress dialog, layout inflation and dp/px conversion. onAttach stores a Handler, the id of the
 * attaching thread and an inflater, so the toast, loading and inflate helpers need it to have run
 * first. showLoading and hideLoading always post their work through that handler. The one
 * ProgressDialog is hidden between uses and dismissed in onDestroy.
 */
package com.telbevik.lib.ui.fragment;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Process;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Toast;

public class BaseFragment extends Fragment {

    private Toast toast;

    private Handler handler;

    private int tid;

    private LayoutInflater inflater;

    private ProgressDialog loadingViewDialog;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The Handler binds to the looper of the thread running onAttach, and myTid records that
        // same thread, so showToastSafe can tell when a post is needed.
        handler = new Handler();
        tid = Process.myTid();
        inflater = LayoutInflater.from(activity);
    }

    public void showToastSafe(final String text) {
        if (tid == Process.myTid()) {
            showToast(text);
        } else {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    showToast(text);
                }
            });
        }
    }

    private void showToast(String text) {
        FragmentActivity activity = getActivity();
        if (activity==null){
            return;
        }

        // One Toast is reused, so a new message replaces the text of the toast already on screen
        // instead of queuing another one.
        if (toast == null) {
            toast = Toast.makeText(activity, text, Toast.LENGTH_SHORT);
        } else {
            toast.setText(text);
        }
        toast.show();
    }

    public void showToastSafe(final int resId) {
        showToastSafe(getString(resId));
    }

    public View inflate(int resId) {
        return inflater.inflate(resId, null);
    }

    public int dip2px(float dpValue) {
        final float scale = getResources().getDisplayMetrics().density;
        // Adding 0.5 before the int cast rounds to nearest: at density 2.0, 10.3dp gives 20.6 +
        // 0.5 = 21.1, so 21 px.
        return (int) (dpValue * scale + 0.5f);
    }

    public int px2dip(float pxValue) {
        final float scale = getResources().getDisplayMetrics().density;
        // Same rounding in reverse: 15 px at density 2.0 is 7.5 + 0.5 = 8.0, so 8 dp.
        return (int) (pxValue / scale + 0.5f);
    }

    public static int dip2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }

    public static int px2dip(Context context, float pxValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (pxValue / scale + 0.5f);
    }


    protected void showLoading(final String tip) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                Activity activity = getActivity();
                if (activity==null){
                    return;
                }
                // Nothing is shown while the activity is finishing or destroyed; the dialog is
                // built once, and later calls only change its message.
                if (isValidContext(activity)) {
                    if (loadingViewDialog == null) {
                        loadingViewDialog = new ProgressDialog(activity);
                        loadingViewDialog.setCanceledOnTouchOutside(false);
                    }
                    loadingViewDialog.setMessage(tip);
                    loadingViewDialog.show();
                }
            }
        });
    }

    public void hideLoading() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (getActivity() != null && isValidContext(getActivity())) {
                    if (loadingViewDialog != null && loadingViewDialog.isShowing()) {
                        // hide keeps the instance so the next showLoading reuses it; only
                        // onDestroy dismisses it.
                        loadingViewDialog.hide();
                    }
                }
            }
        });
    }

    @Override
    public void onDestroy() {
        if(loadingViewDialog != null) {
            loadingViewDialog.dismiss();
            loadingViewDialog = null;
        }
        super.onDestroy();
    }

    protected boolean isValidContext(Activity context) {
        // Activity.isDestroyed exists only from API 17, so earlier versions can check only
        // isFinishing.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            if (context.isDestroyed() || context.isFinishing()) {
                return false;
            } else {
                return true;
            }
        } else {
            if (context.isFinishing()) {
                return false;
            } else {
                return true;
            }
        }
    }

}
