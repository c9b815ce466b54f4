/*
 * Holds an EntryListFragment and, when run, clears its swipe-refresh spinner; a null layout field
 * makes the run a no-op.
 */
package app.ui.entrylist;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

// Runnable to stop the refresh animation
public final class StopRefreshTask implements Runnable {

    public final EntryListFragment fragment;

    public StopRefreshTask(EntryListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void run() {
        if(fragment.swipeRefreshLayout != null){
            fragment.swipeRefreshLayout.setRefreshing(false);
        }
    }
}
