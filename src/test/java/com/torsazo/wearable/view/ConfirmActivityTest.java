/*
 * Tests ConfirmActivity through the way callers start it. The showConfirm and showError helpers
 * ask the caller Activity to start a screen for a result. startedScreen takes that recorded intent
 * and builds the real screen from it. The tests then read its views and advance looper time to see
 * whether the screen finishes. The confirm screen should close after its icon animation; the error
 * screen should stay open. The last test attaches the window late, to show that the message still
 * arrives once the layout inflates.
 */
package com.torsazo.wearable.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.support.wearable.R;
import android.widget.TextView;
import java.time.Duration;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;

@RunWith(RobolectricTestRunner.class)
public class ConfirmActivityTest {

    /**
     * Each test gets a new caller, because JUnit makes a fresh instance for every test method.
     */
    private final Activity caller = Robolectric.buildActivity(Activity.class).setup().get();

    /** Starts the ConfirmActivity that the caller asked for, as the system would. */
    private ConfirmActivity startedScreen(int requestCode) {
        // This fails the test if the caller asked for another request code or another Activity
        // class, before any screen is built.
        IntentForResult started = shadowOf(caller).getNextStartedActivityForResult();
        assertEquals(requestCode, started.requestCode);
        assertEquals(ConfirmActivity.class.getName(), started.intent.getComponent().getClassName());
        return Robolectric.buildActivity(ConfirmActivity.class, started.intent).setup().get();
    }

    private static String textOf(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void showConfirmShowsTheMessageAnimatesAndFinishes() {
        ConfirmActivity.showConfirm(caller, "Sent", 7);
        ConfirmActivity screen = startedScreen(7);

        assertEquals("Sent", textOf(screen, R.id.message));
        assertFalse(screen.isFinishing());
        // Only the end of the icon's animation finishes the screen.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(screen.isFinishing());
    }

    @Test
    public void showErrorShowsMessageAndDescriptionAndStaysOpen() {
        ConfirmActivity.showError(caller, "Not sent", "No connection", 8);
        ConfirmActivity screen = startedScreen(8);

        assertEquals("Not sent", textOf(screen, R.id.message));
        assertEquals("No connection", textOf(screen, R.id.description));
        // Even after a full second, the error screen has nothing that finishes it.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertFalse(screen.isFinishing());
    }

    @Test
    public void showConfirmWaitsForAStubThatInflatesLate() {
        ConfirmActivity.showConfirm(caller, "Sent", 9);
        // The screen is created, started and resumed but not yet made visible, so its window is
        // not attached and the stub has not inflated.
        ActivityController<ConfirmActivity> controller = Robolectric.buildActivity(ConfirmActivity.class,
                shadowOf(caller).getNextStartedActivityForResult().intent).create().start().resume();
        // The stub inflates when its window attaches, here well after the 100 ms delay.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        // Attaching the window inflates the layout. The message is expected to appear afterwards,
        // so showConfirm cannot depend on the views existing when its timer fires.
        controller.visible();
        assertEquals("Sent", textOf(controller.get(), R.id.message));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(controller.get().isFinishing());
    }
}
