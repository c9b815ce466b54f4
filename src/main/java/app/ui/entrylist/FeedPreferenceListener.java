/*
 * Registered as a preference listener. It ignores every key except the three list settings, so
 * unrelated changes such as a tab-reselection flip leave the pages alone.
 */
package app.ui.entrylist;

import android.content.SharedPreferences;

import app.data.DataUtils;

/**
 * Rebuilds the pages, on the page shown, when the layout type, the unread filter or the order
 * changes, so each list is queried and laid out anew.
 */
public final class FeedPreferenceListener implements SharedPreferences.OnSharedPreferenceChangeListener {

    public final FeedPagerFragment fragment;

    public FeedPreferenceListener(FeedPagerFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences preferences, String key) {
        if (DataUtils.KEY_LAYOUT_TYPE.equals(key) || DataUtils.KEY_ENTRY_STATE.equals(key)
                || DataUtils.KEY_SORT_BY_DATE.equals(key)) {
            // Records the current page in savedItem before loadTabs runs. If there is no pager
            // yet, the earlier savedItem is kept.
            if (fragment.viewPager != null) fragment.savedItem = fragment.viewPager.getCurrentItem();
            fragment.loadTabs();
        }
    }
}
