/*
 * Tests ActionView under Robolectric. One test checks that createActionView picks the icon and
 * text colour by background, and returns null on missing input. The others check when a click on
 * the icon reaches its listener. Main-looper time moves only when a test calls
 * shadowOf(...).idle(), so anything the view posts, such as the end of its click animation, runs
 * at those points. Callbacks are recorded in events, and the assertions compare their order.
 */
package com.torsazo.wearable.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.support.wearable.R;
import android.view.View;
import android.widget.ImageView;
import com.torsazo.wearable.view.ActionView.ActionType;
import com.torsazo.wearable.view.ActionView.BackgroundType;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ActionViewTest {

    private Activity activity;
    /**
     * The listeners under test fill this list; JUnit makes a new test instance for each test
     * method, so every test starts with it empty.
     */
    private final List<String> events = new ArrayList<>();

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    /**
     * Returns the resource id that the icon's drawable was loaded from, as Robolectric's shadow
     * records it, so the assertions compare ids rather than pixels.
     */
    private static int iconOf(ActionView view) {
        ImageView icon = view.findViewById(R.id.ic_action);
        return shadowOf(icon.getDrawable()).getCreatedFromResId();
    }

    /**
     * Expects delete_b on the blue background and delete_w on the white one, and white name text
     * only on the white background. A null type or a null context gives null back instead of a
     * view.
     */
    @Test
    public void createActionViewGivesTheTypesIconAndNameForEachBackground() {
        ActionView blue = ActionView.createActionView(ActionType.ACTION_DELETE, BackgroundType.BLUE, activity);
        ActionView white = ActionView.createActionView(ActionType.ACTION_DELETE, BackgroundType.WHITE, activity);

        assertEquals(R.drawable.delete_b, iconOf(blue));
        assertEquals(R.drawable.delete_w, iconOf(white));
        assertEquals(activity.getString(R.string.action_delete), white.getActionNameView().getText().toString());
        assertEquals(Color.WHITE, white.getActionNameView().getCurrentTextColor());
        assertNotEquals(Color.WHITE, blue.getActionNameView().getCurrentTextColor());
        assertNull(ActionView.createActionView(null, BackgroundType.BLUE, activity));
        assertNull(ActionView.createActionView(ActionType.ACTION_RESET, BackgroundType.BLUE, null));
    }

    @Test
    public void plainListenerHearsTheClickOnceTheAnimationHasEnded() {
        ActionView view = ActionView.createActionView(ActionType.ACTION_REPLY, BackgroundType.BLUE, activity);
        activity.setContentView(view);
        view.setOnClickListener(v -> events.add("click"));

        // The click goes to the icon, not to the ActionView. Right after it the background carries
        // an animation, and the listener is still silent because the looper has not run yet.
        view.findViewById(R.id.ic_action).performClick();
        assertNotNull(view.findViewById(R.id.ic_action_bg).getAnimation());
        assertTrue(events.isEmpty());

        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Arrays.asList("click"), events);
    }

    @Test
    public void actionViewListenerHearsAtOnceAndItsRunnableWaitsForTheAnimation() {
        ActionView view = ActionView.createActionView(ActionType.ACTION_REPLY, BackgroundType.BLUE, activity);
        activity.setContentView(view);
        // This listener, unlike the plain one, is called at once on the click. The runnable given
        // to postDelayed waits for the looper, and a second click repeats both steps in the same
        // order.
        view.setOnClickListener(new ActionView.ActionViewListener(new Handler(Looper.getMainLooper())) {
            @Override
            public void onClick(View v) {
                events.add("click");
                postDelayed(() -> events.add("run"));
            }
        });
        View icon = view.findViewById(R.id.ic_action);

        icon.performClick();
        assertEquals(Arrays.asList("click"), events);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Arrays.asList("click", "run"), events);

        icon.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Arrays.asList("click", "run", "click", "run"), events);
    }
}
