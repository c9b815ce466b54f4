/*
 * Runs as a posted Runnable. The isFinishing check skips rebuilding the section while the activity
 * is closing.
 */
package app.ui.activities;

import feed.reader.app.ui.activities.MainActivity;

/**
 * Runs once a list's search work has finished: shows the news section again, so its lists are
 * built anew from the stored search.
 */
public final class RefreshFinishedTask implements Runnable {

    public final MainActivity activity;

    public RefreshFinishedTask(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        if (!activity.isFinishing()) activity.showSection(activity.position);
    }
}
