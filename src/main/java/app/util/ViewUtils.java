/*
 * Converts density-independent sizes to pixels and picks the colour of the check icon for the
 * current theme's swatch.
 */
package app.util;

import android.content.Context;
import android.util.TypedValue;

import androidx.core.content.ContextCompat;
import androidx.core.graphics.ColorUtils;

import app.ui.theme.AppTheme;

public final class ViewUtils {

    private ViewUtils() {
    }

    public static int dpToPx(Context context, float dp) {
        // applyDimension multiplies dp by the screen density and Math.round rounds to whole
        // pixels; for example, 3 dp at density 1.5 is 4.5, which gives 5 px.
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics()));
    }

    /** Whether the check icon on the chosen theme's swatch reads better dark than white (a light swatch). */
    public static boolean useDarkIcon(Context context) {
        // Luminance runs from 0 for black to 1 for white, and above 0.5 counts as light; for
        // example, white gives 1.0 and so a dark icon.
        return ColorUtils.calculateLuminance(ContextCompat.getColor(context, AppTheme.current(context).colorRes)) > 0.5;
    }
}
