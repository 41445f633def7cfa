/*
 * Shows one WebViewFrame as the whole screen and hands it back presses and destruction, so the
 * page decides between going back and closing.
 */
package cn.telbevik.mall.key.customer.ui;

import android.os.Bundle;

import cn.telbevik.mall.key.customer.R;

import com.telbevik.lib.ui.activity.BaseActivity;

/**
 * The launcher: shows the home page, whose address is the string resource home_url.
 */
public class MainActivity extends BaseActivity {

    private WebViewFrame webViewFrame;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        webViewFrame = WebViewFrame_.build(this);
        setContentView(webViewFrame);
        webViewFrame.setUrl(getString(R.string.home_url));
        webViewFrame.loadUrl();
    }

    @Override
    public void onBackPressed() {
        // The activity's own back handling is skipped; the frame finishes the activity once
        // history runs out.
        webViewFrame.onWebBackPressed();
    }

    @Override
    protected void onDestroy() {
        // The frame is released before the activity itself is destroyed.
        webViewFrame.onWebDestroy();
        super.onDestroy();
    }
}
