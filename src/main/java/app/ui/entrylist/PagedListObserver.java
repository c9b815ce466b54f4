package app.ui.entrylist;

import app.ui.adapters.PlaylistAdapter;

public final class PagedListObserver implements d.p.t {

    public final PlaylistListFragment fragment;

    public PagedListObserver(PlaylistListFragment fragment) {
        this.fragment = fragment;
    }

    /**
     * Each new list value is handed on as it arrives. A null value or a missing adapter is
     * ignored, so nothing is submitted.
     */
    @Override
    public final void a(Object o) {
        d.u.h_2 videoList = (d.u.h_2) o;
        if (videoList != null) {
            PlaylistAdapter adapter = fragment.adapter;
            if (adapter != null) {
                // hand the new paged list to the adapter
                adapter.c.d(videoList);
            }
        }
    }
}
