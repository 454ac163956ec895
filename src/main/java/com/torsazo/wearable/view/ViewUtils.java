/*
 * Static helper that reports whether the screen is round, read from the context's current resource
 * configuration.
 */
package com.torsazo.wearable.view;

import android.content.Context;

public class ViewUtils {

    /**
     * True on a round screen, as the configuration tells it.
     */
    public static boolean isCircular(Context context) {
        return context.getResources().getConfiguration().isScreenRound();
    }
}
