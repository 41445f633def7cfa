/*
 * Builds a title bar by inflating its own layout with a back button, a title, a right-hand
 * container and a divider line. It then applies the title, back visibility, back text and back
 * icon read from XML attributes. onFinishInflate inflates once and calls onInit to apply the
 * stored values: the framework calls it after XML inflation, and the code-only constructor calls
 * it directly. Clicks on the back view go to an optional OnBackClickListener.
 */
package com.telbevik.lib.ui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.support.annotation.ColorInt;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telbevik.lib.R;
import com.telbevik.lib.utils.LogUtils;

public class TitleActionBar extends FrameLayout implements View.OnClickListener {

    private LinearLayout content_view;
    public TextView title;
    public TextView back;
    public LinearLayout right_view;
    private OnBackClickListener listener;
    private View title_action_bar_line;

    /**
     * Guards onFinishInflate so the layout is inflated and wired only once, even if the method
     * runs twice.
     */
    private boolean alreadyInflated;
    private String titleText = "";
    private boolean showBackButton = true;
    private String backName = "";
    private Drawable backIcon;

    public TitleActionBar(Context context) {
        super(context);
        // No XML inflation follows this constructor, so it calls onFinishInflate itself to build
        // the children with the field defaults: an empty title and a visible back button.
        onFinishInflate();
    }

    public TitleActionBar(Context context, AttributeSet att) {
        super(context, att);
        TypedArray typedArray = context.obtainStyledAttributes(att, R.styleable.TitleActionBar);
        // getString returns null for an unset attribute, which replaces the empty-string defaults;
        // onInit checks backName for null before using it.
        titleText = typedArray.getString(R.styleable.TitleActionBar_title_of_action_bar);
        showBackButton = typedArray.getBoolean(R.styleable.TitleActionBar_show_back_button, true);
        backName = typedArray.getString(R.styleable.TitleActionBar_back_name);
        backIcon = typedArray.getDrawable(R.styleable.TitleActionBar_back_icon);
        typedArray.recycle();
    }

    @Override
    protected void onFinishInflate() {
        if (!alreadyInflated) {
            alreadyInflated = true;
            inflate(getContext(), R.layout.widget_action_bar, this);
            content_view = findViewById(R.id.content_view);
            right_view = findViewById(R.id.right_view);
            back = findViewById(R.id.back);
            title = findViewById(R.id.action_bar_title);
            title_action_bar_line = findViewById(R.id.title_action_bar_line);
            // Only the back view gets this listener, so onClick does not need to check which view
            // was clicked.
            back.setOnClickListener(this);

            onInit();
        }
        super.onFinishInflate();
    }

    @Override
    public void setBackgroundColor(@ColorInt int color) {
        super.setBackgroundColor(color);
        // content_view is assigned only in onFinishInflate, so this override works only after
        // inflation.
        content_view.setBackgroundColor(color);
        LogUtils.e("======setBackgroundColor=======");
    }

    public void setLineVisible(boolean visible) {
        title_action_bar_line.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    /**
     * 初始化
     */
    void onInit() {
        //设置标题
        title.setText(titleText);
        //是否显示返回
        back.setVisibility(showBackButton ? VISIBLE : GONE);
        //返回名称
        if (backName != null) {
            // A null backName leaves the back view with the text its layout gives it.
            back.setText(backName);
        }
        //返回icon
        if (backIcon != null) {
            // The icon goes to the left of the back text, sized to its own intrinsic bounds.
            back.setCompoundDrawablesWithIntrinsicBounds(backIcon, null, null, null);
        }
    }

    public void addRightView(View view) {
        // A view added this way wraps its width and fills the height of the bar.
        right_view.addView(view, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
    }

    public void addRightView(View view, LinearLayout.LayoutParams params) {
        right_view.addView(view, params);
    }

    public void setTitle(String str) {
        title.setText(str);
    }

    public void setTitleTextColor(int color) {
        title.setTextColor(color);
    }

    public void setOnBackClickListener(OnBackClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View v) {
        // With no listener set, a back click does nothing.
        if (null != listener) {
            listener.onBackClick();
        }
    }

    public interface OnBackClickListener {
        void onBackClick();
    }

}
