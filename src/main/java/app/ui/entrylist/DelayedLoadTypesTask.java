/*
 * Runs later, so the isAdded check keeps a fragment removed during the delay from loading.
 */
package app.ui.entrylist;

/**
 * Tries to load the video types again, as long as the tabs fragment is added
 */
public final class DelayedLoadTypesTask implements Runnable {

    public final YoutubeTabsFragment fragment;

    public DelayedLoadTypesTask(YoutubeTabsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void run() {
        if (fragment.isAdded()) {
            fragment.loadVideoTypes();
        }
    }
}
