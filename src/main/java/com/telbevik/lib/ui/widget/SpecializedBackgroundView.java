/*
 * Draws one text string repeated in rows tilted by 20 degrees over a fixed background color. Text,
 * pixel size and color come from XML attributes or defaults in init, and the chained setters
 * replace them and call invalidate so onDraw repaints with the new values. onDraw works out how
 * many copies per row and how many rows to draw from the view's size and the space each copy
 * takes.
 */
package com.telbevik.lib.ui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

import com.telbevik.lib.R;
import com.telbevik.lib.utils.LogUtils;

public class SpecializedBackgroundView extends View {

    private String text;
    private int textSize;
    private int textColor;
    private Paint paint;

    public SpecializedBackgroundView(Context context) {
        super(context);
        init(null);
    }

    public SpecializedBackgroundView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(attrs);
    }

    public SpecializedBackgroundView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(attrs);
    }

    private void init(@Nullable AttributeSet attrs) {
        paint = new Paint();

        // With no attributes, or an empty text attribute, a single space is used, so the
        // text.length() that sets spacing in onDraw is at least 1; the default color here differs
        // from the attribute default below.
        if (attrs == null) {
            text = " ";
            textSize = 50;
            textColor = 0xFFF4F5F5;
        } else {
            TypedArray array = getContext().obtainStyledAttributes(attrs, R.styleable.SpecializedBackgroundView);
            text = array.getString(R.styleable.SpecializedBackgroundView_text);
            text = TextUtils.isEmpty(text) ? " " : text;
            textSize = array.getDimensionPixelSize(R.styleable.SpecializedBackgroundView_textSize, 50);
            textColor = array.getColor(R.styleable.SpecializedBackgroundView_textColor, 0xFFCDCDCD);
            array.recycle();
        }

        setBackgroundColor(0xFFF5F6F7);
        paint.setStrokeWidth(5.0f);
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.FILL);
    }

    public SpecializedBackgroundView setText(String text) {
        this.text = text == null ? " " : text;
        invalidate();
        return this;
    }

    public SpecializedBackgroundView setTextColor(int textColor) {
        this.textColor = textColor;
        invalidate();
        return this;
    }

    public SpecializedBackgroundView setTextSize(int textSize) {
        this.textSize = textSize;
        invalidate();
        return this;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        paint.setColor(textColor);
        paint.setTextSize(textSize);

        int width = getWidth();
        int height = getHeight();

        // Example: a 1000 x 500 view, textSize 50 and 4 characters give w = 1000; sqrt(2 * 1000²)
        // ≈ 1414 divided by a spacing of 50 * 6 = 300 is 4, doubled to 8 copies per row.
        int w = width < height ? height : width;
        int txtCountWidth = (int) (Math.sqrt(Math.pow(w, 2) * 2) / (textSize * (text.length() + 2)));
        int countWidth = 2 * txtCountWidth;
        countWidth = countWidth < 1 ? 1 : countWidth;

        // Rows are 2 * textSize apart across the diagonal: sqrt(1000² + 500²) ≈ 1118 / 100 gives
        // 11 rows in that example; both counts are at least 1.
        int countHeight = (int) (Math.sqrt(Math.pow(width, 2) + Math.pow(height, 2)) / (2 * textSize));
        countHeight = countHeight < 1 ? 1 : countHeight;

        LogUtils.e("num is " + countWidth + ":" + countHeight);
        // The negative angle turns the canvas about its top-left origin, so each row rises to the
        // right.
        canvas.rotate(-20);
        for (int i = 0; i < countHeight; i++) {
            for (int j = 0; j < countWidth; j++) {
                int interval = textSize * (text.length() + 2);
                int x = interval * j;
                int y = textSize * 2 * i + textSize;
                // Each row starts 3 * textSize further left than the row above, which staggers the
                // pattern; with textSize 50, row 2 starts at x = -300.
                x = x - 3 * textSize * i;
                canvas.drawText(text, x, y, paint);
            }
        }
    }
}
