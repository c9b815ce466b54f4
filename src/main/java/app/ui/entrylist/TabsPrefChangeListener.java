/*
 * Watches settings for the policy-accepted key and, when it changes, asks the fragment's activity
 * to rebuild its options menu.
 */
package app.ui.entrylist;

import android.content.SharedPreferences;

import app.data.PrefsHelper;

/**
 * Rebuilds the tabs fragment's menu once the YouTube terms are accepted, so its onAcceptPolicy
 * group shows
 */
public final class TabsPrefChangeListener implements SharedPreferences.OnSharedPreferenceChangeListener {

    public final YoutubeTabsFragment fragment;

    public TabsPrefChangeListener(YoutubeTabsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onSharedPreferenceChanged(SharedPreferences prefs, String key) {
        if (PrefsHelper.KEY_POLICY_ACCEPTED.equals(key) && fragment.getActivity() != null) {
            // Invalidating makes the framework run the menu creation callbacks again, so items
            // that depend on acceptance are redrawn; a detached fragment skips this.
            fragment.getActivity().invalidateOptionsMenu();
        }
    }
}
