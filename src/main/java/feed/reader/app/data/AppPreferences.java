/*
 * Gives the entry list one place to read its filter, sort and layout settings and to register for
 * changes to them, all forwarding to DataUtils; the two setters write search state into the same
 * preferences.
 */
package feed.reader.app.data;

import android.content.Context;
import android.content.SharedPreferences;

import app.data.DataUtils;

/**
 * The entry list's view of the settings DataUtils keeps.
 */
public final class AppPreferences {

    private AppPreferences() {
    }

    /**
     * SharedPreferences holds listeners only weakly, so the caller must keep its own reference for
     * callbacks to keep arriving.
     */
    public static void registerPreferenceListener(Context context, SharedPreferences.OnSharedPreferenceChangeListener listener) {
        DataUtils.registerPreferenceListener(context, listener);
    }

    public static void unregisterPreferenceListener(Context context, SharedPreferences.OnSharedPreferenceChangeListener listener) {
        DataUtils.unregisterPreferenceListener(context, listener);
    }

    public static String getEntriesFilter(Context context) {
        return DataUtils.getEntryState(context);
    }

    public static boolean isOldestFirst(Context context) {
        return DataUtils.isSortByDate(context);
    }

    public static String getLayoutType(Context context) {
        return DataUtils.getLayoutType(context);
    }

    public static void setSearchActive(Context context, boolean active) {
        // apply updates the in-memory values at once and writes to disk later, and registered
        // listeners are told of the change.
        DataUtils.prefs(context).edit().putBoolean("is_search", active).apply();
    }

    public static void setSearchQuery(Context context, String query) {
        DataUtils.prefs(context).edit().putString("search_query", query).apply();
    }
}
