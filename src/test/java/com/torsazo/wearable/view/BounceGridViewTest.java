/*
 * Fills a BounceGridView with 60 items, then pulls it down from the top with synthetic touch
 * events. While the finger is down, the test expects the pull to stop at 50 dp. After the finger
 * lifts, the view should spring back to a scroll of zero.
 */
package com.torsazo.wearable.view;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.ArrayAdapter;
import java.time.Duration;
import java.util.Collections;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class BounceGridViewTest {

    @Test
    public void pullPastTheTopOverscrollsAtMost50dpAndSpringsBack() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        BounceGridView grid = new BounceGridView(activity);
        grid.setAdapter(new ArrayAdapter<>(activity, android.R.layout.simple_list_item_1,
                Collections.nCopies(60, "item")));
        activity.setContentView(grid);
        // Runs the pending layout pass, so the grid has measured children before any touch
        // arrives.
        shadowOf(Looper.getMainLooper()).idle();
        // Converts 50 dp to pixels and truncates; at density 1.5 that is 75, so the expected
        // scroll is -75.
        int limit = (int) (50 * activity.getResources().getDisplayMetrics().density);

        long down = SystemClock.uptimeMillis();
        grid.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 50, 100, 0));
        // The moves run from y=150 to y=600 in 50 px steps, 500 px in all, which is far past the
        // 50 dp limit at common densities.
        for (int y = 150; y <= 600; y += 50) {
            grid.dispatchTouchEvent(MotionEvent.obtain(down, down + y, MotionEvent.ACTION_MOVE, 50, y, 0));
        }
        assertEquals(-limit, grid.getScrollY());

        grid.dispatchTouchEvent(MotionEvent.obtain(down, down + 2000, MotionEvent.ACTION_UP, 50, 600, 0));
        // Two seconds of looper time leave room for the spring-back animation to finish.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(0, grid.getScrollY());
    }
}
