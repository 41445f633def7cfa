/*
 * Builds TitleActionBar the way inflation does and checks that XML attributes set the title, the
 * back label, its icon and its visibility. It also checks that back clicks reach a listener only
 * once one is set, and that the setters change title, colour, right views, divider and background.
 */
package com.telbevik.lib.ui.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Application;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.telbevik.lib.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class TitleActionBarTest {

    /**
     * As the layout inflater builds it: the attribute constructor, then onFinishInflate.
     */
    private static TitleActionBar inflate(AttributeSet attrs) {
        TitleActionBar bar = new TitleActionBar(RuntimeEnvironment.getApplication(), attrs);
        bar.onFinishInflate();
        return bar;
    }

    @Test
    public void xmlAttributesSetTitleAndBackAndSettersChangeTheBar() {
        TitleActionBar bar = inflate(Robolectric.buildAttributeSet()
                .addAttribute(R.attr.title_of_action_bar, "Orders")
                .addAttribute(R.attr.back_name, "Back")
                .addAttribute(R.attr.back_icon, "@android:drawable/ic_menu_revert")
                .build());
        assertEquals("Orders", bar.title.getText().toString());
        assertEquals("Back", bar.back.getText().toString());
        assertEquals(View.VISIBLE, bar.back.getVisibility());
        // Index 0 of getCompoundDrawables is the left drawable, so the icon sits before the label.
        assertNotNull(bar.back.getCompoundDrawables()[0]);

        // A one-element array lets the anonymous listener change a value captured from this
        // method.
        final int[] backClicks = {0};
        // This click comes before any listener is set and must do nothing, so only the later click
        // counts.
        bar.back.performClick();
        bar.setOnBackClickListener(new TitleActionBar.OnBackClickListener() {
            @Override
            public void onBackClick() {
                backClicks[0]++;
            }
        });
        bar.back.performClick();
        assertEquals(1, backClicks[0]);

        bar.setTitle("Cart");
        bar.setTitleTextColor(0xFF112233);
        bar.addRightView(new TextView(RuntimeEnvironment.getApplication()));
        bar.setLineVisible(false);
        bar.setBackgroundColor(0xFF00AA00);
        assertEquals("Cart", bar.title.getText().toString());
        assertEquals(0xFF112233, bar.title.getCurrentTextColor());
        assertEquals(1, bar.right_view.getChildCount());
        // Hidden as GONE, so the divider takes no space.
        assertEquals(View.GONE, bar.findViewById(R.id.title_action_bar_line).getVisibility());
        // setBackgroundColor colours the inner content_view, which is where the colour is read
        // back.
        assertEquals(0xFF00AA00, ((ColorDrawable) bar.findViewById(R.id.content_view).getBackground()).getColor());
    }

    @Test
    public void showBackButtonFalseHidesBack() {
        TitleActionBar bar = inflate(Robolectric.buildAttributeSet()
                .addAttribute(R.attr.show_back_button, "false")
                .build());
        // show_back_button false removes the back view from the layout, not just from view.
        assertEquals(View.GONE, bar.back.getVisibility());
    }
}
