/*
 * Runs later on the fragment's refreshLayout: it turns the refresh indicator off and then clears
 * any animation left running on that view.
 */
package app.ui.entrylist;

/**
 * Stops the refresh spinner of a paused page, so it is not left frozen on screen
 */
public final class DelayedRefreshLayoutTask implements Runnable {

    public final YoutubeVideosFragment fragment;

    public DelayedRefreshLayoutTask(YoutubeVideosFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void run() {
        fragment.refreshLayout.setRefreshing(false);
        fragment.refreshLayout.clearAnimation();
    }
}
