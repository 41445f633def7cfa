/*
 * Draws SpecializedBackgroundView onto a 1000 x 600 bitmap and reads the canvas shadow's text
 * history. It checks the grid of repeated text, the paint taken from XML attributes, the defaults
 * without them, and the chaining setters.
 */
package com.telbevik.lib.ui.widget;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.Canvas;

import com.telbevik.lib.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowCanvas;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SpecializedBackgroundViewTest {

    private static ShadowCanvas draw(SpecializedBackgroundView view) {
        // The view sizes its grid from these bounds, so layout must come before draw.
        view.layout(0, 0, 1000, 600);
        Canvas canvas = new Canvas(Bitmap.createBitmap(1000, 600, Bitmap.Config.ARGB_8888));
        view.draw(canvas);
        return shadowOf(canvas);
    }

    @Test
    public void xmlAttributesDrawAStaggeredGridOfTheText() {
        SpecializedBackgroundView view = new SpecializedBackgroundView(RuntimeEnvironment.getApplication(),
                Robolectric.buildAttributeSet()
                        .addAttribute(R.attr.text, "abc")
                        .addAttribute(R.attr.textSize, "50px")
                        .addAttribute(R.attr.textColor, "#FF112233")
                        .build());
        ShadowCanvas canvas = draw(view);
        // 10 columns (2 x diagonal 1414 / (50 x 5)) by 11 rows (diagonal 1166 / 100).
        assertEquals(110, canvas.getTextHistoryCount());
        // Index 10 is the first text of the second row, since each row draws the 10 columns.
        ShadowCanvas.TextHistoryEvent secondRow = canvas.getDrawnTextEvent(10);
        assertEquals("abc", secondRow.text);
        // It starts at x -150, left of the canvas edge, with a baseline of 150.
        assertEquals(-150f, secondRow.x, 0f);
        assertEquals(150f, secondRow.y, 0f);
        assertEquals(0xFF112233, secondRow.paint.getColor());
        // The 50px attribute comes through as a text size of exactly 50.
        assertEquals(50f, secondRow.paint.getTextSize(), 0f);
    }

    @Test
    public void withoutAttributesAndThroughSettersTheDefaultsAreReplaced() {
        SpecializedBackgroundView view = new SpecializedBackgroundView(RuntimeEnvironment.getApplication());
        assertEquals(0xFFF4F5F5, draw(view).getDrawnTextEvent(0).paint.getColor());

        // Each setter returns the view, so they chain, and each replaces the default for the next
        // draw.
        view.setText("watermark").setTextSize(40).setTextColor(0xFF445566);
        ShadowCanvas.TextHistoryEvent first = draw(view).getDrawnTextEvent(0);
        assertEquals("watermark", first.text);
        assertEquals(40f, first.paint.getTextSize(), 0f);
        assertEquals(0xFF445566, first.paint.getColor());

        // A null text is drawn as a single space instead of failing.
        assertEquals(" ", draw(view.setText(null)).getDrawnTextEvent(0).text);
    }
}
