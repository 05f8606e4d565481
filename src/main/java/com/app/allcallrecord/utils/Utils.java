/*
 * Static helpers with no state: a short toast and a pixel-to-dp conversion.
 */
package com.app.allcallrecord.utils;

import android.content.Context;
import android.util.DisplayMetrics;
import android.widget.Toast;

public class Utils {

    public static void showToast(String message, Context context) {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }

    /**
     * Converts a length in pixels to density-independent pixels for the given context's screen.
     */
    public static float convertPixelsToDp(float px, Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        // densityDpi is divided by 160, the default density. At 480 dpi that gives 3, so 300 px
        // becomes 100 dp.
        return px / ((float) metrics.densityDpi / DisplayMetrics.DENSITY_DEFAULT);
    }
}
