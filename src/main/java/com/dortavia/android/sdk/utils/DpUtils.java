/*
 * Converts dp to whole pixels using the system density, rounding to nearest: 3 dp at density 1.5
 * gives 4.5 + 0.5 = 5.
 */
package com.dortavia.android.sdk.utils;

import android.content.res.Resources;

public class DpUtils {

    public static int dip2px(float dp) {
        return (int) (dp * Resources.getSystem().getDisplayMetrics().density + 0.5f);
    }
}
