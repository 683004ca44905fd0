package com.vellenia.wifivideoear.util;

import android.content.res.Resources;

public class DisplayUtils {
    /**
     * Uses the system's display density, so no Context is needed. Rounds to the nearest pixel.
     */
    public static int dp2px(float dp) {
        return (int) (dp * Resources.getSystem().getDisplayMetrics().density + 0.5f);
    }
}
