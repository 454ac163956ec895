/*
 * Tests RoundScrollBar by drawing it on ArcCanvas, which records each arc's colour and sweep and
 * adds up the rotations. The first test follows visibility as the scroll state changes, using
 * manual looper time. The second test feeds list positions and raw scroll values, then reads back
 * the progress arc's sweep and rotation.
 */
package com.torsazo.wearable.view;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Looper;
import android.support.wearable.R;
import android.view.View;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class RoundScrollBarTest {

    private final Context context = RuntimeEnvironment.getApplication();
    private final RoundScrollBar bar = new RoundScrollBar(context);

    /** Keeps each arc's colour and sweep, and the rotation, that the bar draws. */
    private static class ArcCanvas extends Canvas {
        final List<Integer> colors = new ArrayList<>();
        final List<Float> sweeps = new ArrayList<>();
        float rotation;

        @Override
        public void drawArc(RectF oval, float start, float sweep, boolean useCenter, Paint paint) {
            colors.add(paint.getColor());
            sweeps.add(sweep);
        }

        @Override
        public void rotate(float degrees) {
            // Rotations add up, so the total is what the bar applied across the whole draw.
            rotation += degrees;
        }
    }

    private ArcCanvas draw() {
        ArcCanvas canvas = new ArcCanvas();
        bar.draw(canvas);
        return canvas;
    }

    private static void idleFor(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    @Test
    public void showsWhileScrollingAndFadesOutASecondAfterIdle() {
        assertEquals(View.GONE, bar.getVisibility());
        // idleFor(0) runs only the posted work already due, which is enough to show the bar.
        bar.scrollStateChanged(1);
        idleFor(0);
        assertEquals(View.VISIBLE, bar.getVisibility());

        bar.scrollStateChanged(0);
        // The bar is still visible at 900 ms after idle and gone by 1300 ms, so it hides somewhere
        // in between.
        idleFor(900);
        assertEquals(View.VISIBLE, bar.getVisibility());
        idleFor(400);
        assertEquals(View.GONE, bar.getVisibility());
    }

    @Test
    public void arcFollowsTheListInTheProjectsColours() {
        bar.roundScrollChange(0, 10);
        ArcCanvas top = draw();
        assertEquals(List.of(context.getColor(R.color.progress_bg_color), context.getColor(R.color.progress_color)),
                top.colors);
        // The background track sweeps 90 degrees and the progress arc 27 of them, drawn in that
        // order.
        assertEquals(List.of(90f, 27f), top.sweeps);
        assertEquals(0, top.rotation, 0.001);

        bar.roundScrollChange(9, 10);
        // At position 9 of 10, the 27-degree arc is turned by 63 degrees, so it ends at 63 + 27 =
        // 90, the end of the track.
        assertEquals(63, draw().rotation, 0.001);

        // scroll passes a sweep and a rotation through as they are given: 40 and 12.
        bar.scroll(40, 12);
        ArcCanvas scrolled = draw();
        assertEquals(40, scrolled.sweeps.get(1), 0);
        assertEquals(12, scrolled.rotation, 0.001);
    }
}
