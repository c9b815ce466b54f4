/*
 * Treats a settings change as a signal: when the tab-reselected key changes, the entry list of
 * this listener's fragment jumps back to its first row.
 */
package app.ui.entrylist;

import android.content.SharedPreferences;

import app.data.DataUtils;

/**
 * Scrolls the list of the shown tab back to the top when its tab is selected again.
 */
public final class PreferenceChangeListener implements SharedPreferences.OnSharedPreferenceChangeListener {

    public final EntryListFragment fragment;

    public PreferenceChangeListener(EntryListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences preferences, String key) {
        // Only the shown page is resumed (the pager resumes the current fragment only).
        if (DataUtils.KEY_TAB_RESELECTED.equals(key) && fragment.isResumed() && fragment.entryListView != null) {
            fragment.entryListView.scrollToPosition(0);
        }
    }
}
