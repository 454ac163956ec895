package com.torsazo.wearable.view;

import android.content.Context;
import android.util.Log;

import java.util.HashMap;
import java.util.HashSet;

public class ResourcesUtils {

    private static String TAG = "ResourcesUtils";

    /**
     * change resources style string array with two key and value to HashMap
     *
     * @param context
     * @param keyArrayResId The resource id of key string array, must key array length equals to value array length
     * @param valueArrayResId The resource id of value string array, must value array length equals to key array length
     * @return a hashmap which save key-value
     */
    public static HashMap<String, String> convertArraryToMap(Context context, int keyArrayResId, int valueArrayResId) {
        String[] keyArray = context.getResources().getStringArray(keyArrayResId);
        String[] valueArray = context.getResources().getStringArray(valueArrayResId);
        HashMap<String, String> map = new HashMap<String, String>();
        // If either array is empty the map is empty, even when the other holds items; the result
        // is never null.
        if(keyArray == null || keyArray.length == 0 || valueArray == null || valueArray.length == 0) {
            Log.w(TAG, "The resource array is empty.");
            return map;
        }
        // Extra entries in the longer array are dropped; e.g. 5 keys and 3 values give 3 entries.
        // A repeated key keeps its last value.
        int size = Math.min(keyArray.length, valueArray.length);
        for(int i = 0; i < size; i++) {
            map.put(keyArray[i], valueArray[i]);
        }
        return map;
    }

    /**
     * change resources style string array to HashSet
     *
     * @param context
     * @param arrayResId The resource id of string array
     * @return a hashset which save the array items
     */
    public static HashSet<String> convertArraryToSet(Context context, int arrayResId) {
        String[] array = context.getResources().getStringArray(arrayResId);
        HashSet<String> set = new HashSet<String>();
        // Returns an empty set, never null.
        if(array == null || array.length == 0) {
            Log.w(TAG, "The resource array is empty.");
            return set;
        }
        // Duplicate items collapse into one entry.
        for(String item : array) {
            set.add(item);
        }
        return set;
    }
}
