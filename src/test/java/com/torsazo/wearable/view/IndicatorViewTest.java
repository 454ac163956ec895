/*
 * Tests IndicatorView.setIndicatorView(count, selected). The view should hold one ImageView dot
 * per page, and only the dot at the selected index should use dot_selected.
 */
package com.torsazo.wearable.view;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.support.wearable.R;
import android.widget.ImageView;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class IndicatorViewTest {

    private final IndicatorView dots = new IndicatorView(RuntimeEnvironment.getApplication());

    private void assertSelected(int selected) {
        for (int i = 0; i < dots.getChildCount(); i++) {
            // Reads the resource id that the drawable was created from, through the Robolectric
            // shadow.
            int dot = shadowOf(((ImageView) dots.getChildAt(i)).getDrawable()).getCreatedFromResId();
            assertEquals(i == selected ? R.drawable.dot_selected : R.drawable.dot_unselected, dot);
        }
    }

    @Test
    public void oneDotAPageWithTheCurrentOneSelected() {
        dots.setIndicatorView(3, 0);
        assertEquals(3, dots.getChildCount());
        assertSelected(0);

        // Calling again with the same count keeps 3 children instead of appending, and a count of
        // 5 grows the row to 5.
        dots.setIndicatorView(3, 2);
        assertEquals(3, dots.getChildCount());
        assertSelected(2);

        dots.setIndicatorView(5, 0);
        assertEquals(5, dots.getChildCount());
        assertSelected(0);
    }
}
