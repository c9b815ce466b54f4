/*
 * Stores a list's position and refreshed flag in the default preferences. The refreshed flag goes
 * through DataUtils' per-id key, so both classes see the same value.
 */
package app.data;

import android.content.Context;

/**
 * A news list's saved position and refreshed flag.
 */
public final class Prefs {

    private Prefs() {
    }

    public static void saveListPosition(Context context, int sourceId, int position) {
        DataUtils.prefs(context).edit().putInt("current_list_position" + sourceId, position).apply();
    }

    public static void setFeedRefreshed(Context context, int id, boolean refreshed) {
        DataUtils.setCategoryLoaded(context, id, refreshed);
    }
}
