/*
 * Turns on the refresh spinner of an EntryListFragment's SwipeRefreshLayout, and does nothing
 * while that layout is null.
 */
package app.ui.entrylist;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

public final class RefreshRunnable implements Runnable {

	public final EntryListFragment feedFragment;

	public RefreshRunnable(final EntryListFragment feedFragment) {
		this.feedFragment = feedFragment;
	}

	@Override
	public final void run() {
		SwipeRefreshLayout layout = feedFragment.swipeRefreshLayout;
		if (layout != null) {
			layout.setRefreshing(true);
		}
	}
}
