/*
 * Forwards each paged list emitted by observed LiveData to the fragment's PlaylistAdapter. Null
 * lists are skipped, and so are emissions that arrive while the fragment has no adapter yet.
 */
package app.ui.entrylist;

import androidx.lifecycle.Observer;
import androidx.paging.PagedList;

import app.ui.adapters.PlaylistAdapter;

public final class PagedListObserver implements Observer {

    public final PlaylistListFragment fragment;

    public PagedListObserver(PlaylistListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onChanged(Object o) {
        PagedList videoList = (PagedList) o;
        if (videoList != null) {
            // The adapter is read at each emission rather than captured, so an adapter created
            // after this observer still receives lists.
            PlaylistAdapter adapter = fragment.adapter;
            if (adapter != null) {
                // hand the new paged list to the adapter
                adapter.submitList(videoList);
            }
        }
    }
}
