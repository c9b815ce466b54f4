/*
 * Flips the stored entry filter between two values and then refreshes the activity's menu so it
 * shows the new filter.
 */
package app.ui.entrylist;

import androidx.fragment.app.FragmentActivity;

import app.data.DataUtils;

/**
 * Switches the lists between all entries and only unread ones, then has the menu show the new
 * state. Runs on a plain thread, so the menu is rebuilt on the main thread.
 */
public final class ToggleUnreadRunnable implements Runnable {

    public final FeedPagerFragment fragment;

    public ToggleUnreadRunnable(FeedPagerFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        final FragmentActivity activity = fragment.getActivity();
        // A detached fragment has no activity, and then the filter is left unchanged.
        if (activity != null) {
            // Anything but "unread" counts as showing all: "unread" becomes "all_entries", while
            // "all_entries" or any other stored value becomes "unread".
            final boolean unread = "unread".equals(DataUtils.getEntryState(activity));
            DataUtils.setEntryState(activity, unread ? "all_entries" : "unread");
            activity.runOnUiThread(activity::invalidateOptionsMenu);
        }
    }
}
