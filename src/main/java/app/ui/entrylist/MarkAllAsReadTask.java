/*
 * Runs on a background thread and ends early when the fragment has no activity. A failing category
 * lookup only leaves the title null, and the update query is still built. The result goes back to
 * the main thread through runOnUiThread.
 */
package app.ui.entrylist;

import androidx.fragment.app.FragmentActivity;
import androidx.sqlite.db.SimpleSQLiteQuery;

import app.data.model.Category;

import feed.reader.app.MyApplication;
import feed.reader.app.data.StationRepository;

/**
 * Off the main thread, reads this tab's category name for the dialog title and builds the query
 * that marks the entries this tab lists as read (bookmarks, one category or all), then asks for
 * confirmation through MarkAllReadRunnable on the main thread.
 */
public final class MarkAllAsReadTask implements Runnable {

    public final EntryListFragment fragment;

    public MarkAllAsReadTask(EntryListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void run() {
        final FragmentActivity activity = fragment.getActivity();
        if (activity == null) {
            return;
        }
        final StationRepository repository = ((MyApplication) activity.getApplicationContext()).getRepository();

        String title = null;
        try {
            // Scans every category and keeps the last one whose id matches. If none matches, title
            // stays null.
            for (Category category : repository.getCategories()) {
                if (category.id == fragment.sourceId) {
                    title = category.name;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // The same rows the tab's list query picks: bookmarks on position 2, a category's feeds,
        // or every entry.
        String sql = "UPDATE entries SET is_unread = 0";
        Object[] args = null;
        // Position 2 is checked before isCategory. The category case binds sourceId as its single
        // ? argument, and the other cases leave args null because their SQL has no placeholders.
        // Category 5, for example, yields WHERE feed_id IN (SELECT id FROM feed WHERE category_id
        // = 5).
        if (2 == fragment.position) {
            sql += " WHERE is_bookmarked = 1";
        } else if (fragment.isCategory) {
            sql += " WHERE feed_id IN (SELECT id FROM feed WHERE category_id = ?)";
            args = new Object[]{fragment.sourceId};
        }
        activity.runOnUiThread(new MarkAllReadRunnable(fragment, title, repository, new SimpleSQLiteQuery(sql, args)));
    }
}
