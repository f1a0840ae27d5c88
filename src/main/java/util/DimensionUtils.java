/*
 * Multiplies by the context's display density for dp to pixels and divides by it for the reverse,
 * rounding each result to the nearest integer.
 */
package util;

import android.content.Context;

/**
 * Conversions between density-independent pixels and screen pixels.
 */
public final class DimensionUtils {
    private DimensionUtils() {
    }

    public static int dpToPx(float dp, Context context) {
        // At density 2.75, 10 dp gives 27.5, which rounds to 28 px.
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }

    public static int toDp(int px, Context context) {
        return Math.round(px / context.getResources().getDisplayMetrics().density);
    }
}
