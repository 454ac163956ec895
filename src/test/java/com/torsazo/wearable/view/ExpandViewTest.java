/*
 * Tests ExpandView as a left-edge drawer 200 px wide. While hidden, its translationX is -200;
 * while shown, it is 0. The tests cover the expand and collapse calls, the release of a drag by
 * position, fling speed, and following the finger. events records the listener callbacks, and
 * settle gives animations half a second of looper time to end.
 */
package com.torsazo.wearable.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ExpandViewTest {

    private static final int WIDTH = 200;

    private ExpandView drawer;
    private final List<String> events = new ArrayList<>();

    /** A left drawer, its gravity from the layout's attribute, inside an Activity. */
    @Before
    public void setUp() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The gravity arrives through the AttributeSet, as if read from a layout file, and tells
        // the drawer which edge it hides behind.
        drawer = new ExpandView(activity, Robolectric.buildAttributeSet()
                .addAttribute(android.R.attr.layout_gravity, "left").build());
        activity.setContentView(drawer, new FrameLayout.LayoutParams(WIDTH, 300, Gravity.LEFT));
        drawer.setExpandListener(new ExpandView.ExpandListener() {
            @Override
            public void onExpaned(View view) {
                events.add("expanded");
            }

            @Override
            public void onCollapsed(View view) {
                events.add("collapsed");
            }

            @Override
            public void onSlide(View view, float slideOffset) {
            }
        });
        // Lets the drawer move to its hidden start position before any test runs.
        settle();
    }

    private static void settle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
    }

    /** A one-step drag by dx over the given time, then the finger lifts. */
    private void swipe(float dx, long millis) {
        // DOWN, MOVE and UP share one timestamp, so the speed is dx over millis. For example, 40
        // px in 200 ms is 0.2 px/ms, while 40 px in 10 ms is 4 px/ms.
        long down = SystemClock.uptimeMillis();
        drawer.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 150, 50, 0));
        drawer.dispatchTouchEvent(MotionEvent.obtain(down, down + millis, MotionEvent.ACTION_MOVE, 150 + dx, 50, 0));
        drawer.dispatchTouchEvent(MotionEvent.obtain(down, down + millis, MotionEvent.ACTION_UP, 150 + dx, 50, 0));
        settle();
    }

    @Test
    public void startsHiddenThenExpandsAndCollapsesWithAndWithoutAnimation() {
        // Right after setup, the drawer sits fully off-screen by its own width.
        assertEquals(-WIDTH, drawer.getTranslationX(), 0);

        drawer.expand(true);
        settle();
        assertEquals(0, drawer.getTranslationX(), 0);
        assertTrue(drawer.isExpand());
        drawer.collapsed(true);
        settle();
        assertEquals(-WIDTH, drawer.getTranslationX(), 0);
        assertFalse(drawer.isExpand());

        // Without animation the position is set at once, with no settle needed, and the listener
        // still fires, giving four events in total.
        drawer.expand(false);
        assertEquals(0, drawer.getTranslationX(), 0);
        drawer.collapsed(false);
        assertEquals(-WIDTH, drawer.getTranslationX(), 0);
        assertEquals(List.of("expanded", "collapsed", "expanded", "collapsed"), events);
    }

    @Test
    public void releasedDragSettlesByHowFarItIsOut() {
        // From hidden, a release at 90 falls back and one at 110 opens, so the split lies between
        // them, near half the 200 px width.
        drawer.dragTo(90, 0);
        drawer.releaseViewForPointerUp(0, 0);
        settle();
        assertEquals(-WIDTH, drawer.getTranslationX(), 0);

        drawer.dragTo(110, 0);
        drawer.releaseViewForPointerUp(0, 0);
        settle();
        assertEquals(0, drawer.getTranslationX(), 0);

        // From shown, a release at -40 stays open, while -60 closes the drawer.
        drawer.dragTo(-40, 0);
        drawer.releaseViewForPointerUp(0, 0);
        settle();
        assertEquals(0, drawer.getTranslationX(), 0);

        drawer.dragTo(-60, 0);
        drawer.releaseViewForPointerUp(0, 0);
        settle();
        assertEquals(-WIDTH, drawer.getTranslationX(), 0);
    }

    @Test
    public void fastFlingDecidesWhereASlowDragGoesBack() {
        // A slow 40 px drag falls back to hidden, while the same distance flung in 10 ms opens the
        // drawer. A slow 30 px drag from open stays open, and a fast one closes it.
        swipe(40, 200);
        assertEquals(-WIDTH, drawer.getTranslationX(), 0);
        swipe(40, 10);
        assertEquals(0, drawer.getTranslationX(), 0);

        swipe(-30, 200);
        assertEquals(0, drawer.getTranslationX(), 0);
        swipe(-30, 10);
        assertEquals(-WIDTH, drawer.getTranslationX(), 0);
        // Only two events appear, because a drag that settles back into the same state raises no
        // callback.
        assertEquals(List.of("expanded", "collapsed"), events);
    }

    @Test
    public void slowDragFollowsTheFingerStepByStep() {
        long down = SystemClock.uptimeMillis();
        drawer.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 150, 50, 0));
        for (int step = 1; step <= 3; step++) {
            // Three moves of 10 px each, 100 ms apart and never released, leave the drawer 30 px
            // out, at -170.
            drawer.dispatchTouchEvent(MotionEvent.obtain(down, down + 100 * step, MotionEvent.ACTION_MOVE,
                    150 + 10 * step, 50, 0));
        }
        assertEquals(-WIDTH + 30, drawer.getTranslationX(), 0);
    }
}
