/*
 * Tests ConfirmationDialog as an Activity. DeleteDialog is built through Robolectric, supplying
 * only a title and an onConfirm hook. The tests check the title and the fixed subtitle, and that
 * confirm calls the hook while cancel finishes the screen. The top padding of the inflated layout
 * shows whether the rect or the round variant was chosen.
 */
package com.torsazo.wearable.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.support.wearable.R;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
public class ConfirmationDialogTest {

    /** A dialog as a watch app writes one. */
    public static class DeleteDialog extends ConfirmationDialog {
        /**
         * Holds the view passed to onConfirm, so the test can check that the confirm button itself
         * was handed over.
         */
        View confirmedBy;

        @Override
        public String getConfirmationTitle() {
            return "Delete the note";
        }

        @Override
        public void onConfirm(View v) {
            confirmedBy = v;
        }
    }

    private static DeleteDialog open() {
        return Robolectric.buildActivity(DeleteDialog.class).setup().get();
    }

    /** The padding of the inflated layout's root tells the round layout from the rect one. */
    private static int layoutPadding(DeleteDialog dialog) {
        // The content frame's first child holds the inflated layout as its own first child, and
        // that inner view carries the padding.
        ViewGroup content = dialog.findViewById(android.R.id.content);
        return ((ViewGroup) content.getChildAt(0)).getChildAt(0).getPaddingTop();
    }

    @Test
    public void showsTitleAndSubtitleAndItsButtonsConfirmAndCancel() {
        DeleteDialog dialog = open();

        assertEquals("Delete the note", ((TextView) dialog.findViewById(R.id.title)).getText().toString());
        assertEquals(dialog.getString(R.string.are_you_sure),
                ((TextView) dialog.findViewById(R.id.subtitle)).getText().toString());
        View confirm = dialog.findViewById(R.id.btn_confirm);
        confirm.performClick();
        assertSame(confirm, dialog.confirmedBy);
        // Confirming leaves the screen open; only the cancel button finishes it here.
        assertFalse(dialog.isFinishing());
        dialog.findViewById(R.id.btn_cancel).performClick();
        assertTrue(dialog.isFinishing());
        // Padding 8 means the rect layout on the default, non-round configuration.
        assertEquals(8, layoutPadding(dialog));
    }

    @Test
    @Config(qualifiers = "round")
    public void roundScreenGetsTheRoundLayout() {
        assertEquals(32, layoutPadding(open()));
    }
}
