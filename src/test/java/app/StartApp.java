/*
 * Starts the app against the local feed server and prints each tab's title and entries instead of
 * asserting anything. TestEnv.inline is set up before the server starts. The finally block stops
 * the server and resets TestEnv even when a step throws, so no later test inherits them.
 */
package app;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import app.ui.entrylist.EntryListFragment;
import app.ui.entrylist.FeedPagerFragment;
import feed.reader.app.data.model.Entry;
import feed.reader.app.ui.activities.MainActivity;
import server.FeedServer;
import testsupport.TestEnv;

/** Starts MainActivity with the news feed server, refreshes each tab and prints what it shows: mvn test -Dtest=StartApp */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() throws Exception {
        TestEnv.inline();
        FeedServer server = TestEnv.startFeedServer();
        try {
            MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
            // Idling runs the tasks posted during setup, so the action bar title and tabs exist
            // before they are read.
            shadowOf(Looper.getMainLooper()).idle();
            System.out.println("== " + activity.getSupportActionBar().getTitle());
            // Assumes the pager is the first fragment the manager lists.
            FeedPagerFragment pager = (FeedPagerFragment) activity.getSupportFragmentManager().getFragments().get(0);
            for (int i = 0; i < activity.tabs.getTabCount(); i++) {
                activity.tabs.getTabAt(i).select();
                shadowOf(Looper.getMainLooper()).idle();
                EntryListFragment list = (EntryListFragment) pager.adapter.getItem(i);
                // The refresh is called directly rather than by swiping. The idle after it lets
                // the fetched list reach the adapter's differ before it is printed.
                list.onRefresh();
                shadowOf(Looper.getMainLooper()).idle();
                System.out.println("-- tab: " + activity.tabs.getTabAt(i).getText());
                for (Entry entry : list.entryAdapter.differ.getCurrentList()) {
                    System.out.println("   " + entry.title + " (" + entry.date + ")");
                }
            }
        } finally {
            server.stop();
            TestEnv.reset();
        }
    }
}
