/*
 * Holds the YouTube section's settings on the same default preferences as DataUtils, partly by
 * delegating to it. Listener registration goes through DataUtils, so a listener registered here
 * also hears the news lists' keys, including every tab reselection flip. Per-type values are keyed
 * by appending the type id to a fixed prefix.
 */
package app.data;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The YouTube section's settings.
 */
public final class PrefsHelper {

    /**
     * Public so a preference listener can compare a changed key with it and react once acceptance
     * is recorded.
     */
    public static final String KEY_POLICY_ACCEPTED = "youtube_policy_accepted";

    private PrefsHelper() {
    }

    public static void registerListener(Context context, SharedPreferences.OnSharedPreferenceChangeListener listener) {
        DataUtils.registerPreferenceListener(context, listener);
    }

    public static void unregisterListener(Context context, SharedPreferences.OnSharedPreferenceChangeListener listener) {
        DataUtils.unregisterPreferenceListener(context, listener);
    }

    public static void setTabReselected(Context context) {
        // Inverts the shared flag rather than setting it, so each repeated reselection produces a
        // change notification.
        DataUtils.notifyTabReselected(context);
    }

    public static void setYoutubeTypesUpdated(Context context, boolean updated) {
        DataUtils.prefs(context).edit().putBoolean("is_youtube_types_updated", updated).apply();
    }

    /** Only the user's acceptance of the YouTube terms sets this. */
    public static boolean isPolicyAccepted(Context context) {
        return DataUtils.prefs(context).getBoolean(KEY_POLICY_ACCEPTED, false);
    }

    public static void setPolicyAccepted(Context context) {
        DataUtils.prefs(context).edit().putBoolean(KEY_POLICY_ACCEPTED, true).apply();
    }

    /** The index of the chosen entry of R.array.pref_youtube_player_modes_entries, as a string. */
    public static String getYoutubePlayerMode(Context context) {
        // The default "0" is the mode in which VideosAdapter sends a tapped video to the YouTube
        // app's package.
        return DataUtils.prefs(context).getString("youtube_player_mode", "0");
    }

    public static void setYoutubePlayerMode(Context context, String mode) {
        DataUtils.prefs(context).edit().putString("youtube_player_mode", mode).apply();
    }

    public static void setScrolledPosition(Context context, int typeId, int position) {
        // The type id is appended with no separator, so type 3 is stored under scrolled_position3.
        DataUtils.prefs(context).edit().putInt("scrolled_position" + typeId, position).apply();
    }

    /** What a type's video loading keeps between pages ("" starts from the first page). */
    public static String getTypeString(Context context, int typeId) {
        // Uses the same id-suffix keying; type 3 reads type_string3.
        return DataUtils.prefs(context).getString("type_string" + typeId, "");
    }

    public static void setTypeString(Context context, int typeId, String value) {
        DataUtils.prefs(context).edit().putString("type_string" + typeId, value).apply();
    }
}
