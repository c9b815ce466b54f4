/*
 * Reads the chosen theme's name from the default shared preferences through DataUtils.prefs, and
 * adds a given banner view to a screen's layout. Both are static helpers that hold no state of
 * their own.
 */
package app.data;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.daily.ghananewsheadlinesapp.R;
import com.google.android.gms.ads.AdView;

/**
 * App-wide settings the screens share.
 */
public final class AppHelper {

    private AppHelper() {
    }

    /** The name of the chosen app.ui.theme.AppTheme; its first constant, DEFAULT, until one is chosen. */
    public static String getThemeName(Context context) {
        // The "DEFAULT" fallback applies only while no theme was ever saved under "theme_app".
        return DataUtils.prefs(context).getString("theme_app", "DEFAULT");
    }

    /** Puts the banner into the screen's ad_container (the stand-in AdView places no ad). */
    public static void loadBanner(Context context, View view, AdView adView) {
        ((ViewGroup) view.findViewById(R.id.ad_container)).addView(adView);
    }
}
