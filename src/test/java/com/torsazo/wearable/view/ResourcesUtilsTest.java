/*
 * Tests ResourcesUtils with two framework string arrays, so the test needs no resources of its
 * own. Items from the first array should map to items of the second at the same index. The set
 * should hold the items of the first array.
 */
package com.torsazo.wearable.view;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ResourcesUtilsTest {

    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void stringArraysBecomeAMapOfPairsAndASetOfItems() {
        String[] keys = context.getResources().getStringArray(android.R.array.phoneTypes);
        String[] values = context.getResources().getStringArray(android.R.array.emailAddressTypes);

        HashMap<String, String> map = ResourcesUtils.convertArraryToMap(
                context, android.R.array.phoneTypes, android.R.array.emailAddressTypes);
        // The longer array's extra items are dropped.
        assertEquals(Math.min(keys.length, values.length), map.size());
        // The loop stops at map.size(), which equals the shorter array's length, so every index is
        // valid in both arrays.
        for (int i = 0; i < map.size(); i++) {
            assertEquals(values[i], map.get(keys[i]));
        }

        // Set equality ignores order and duplicates, so repeated items in the array still compare
        // equal.
        assertEquals(new HashSet<>(Arrays.asList(keys)),
                ResourcesUtils.convertArraryToSet(context, android.R.array.phoneTypes));
    }
}
