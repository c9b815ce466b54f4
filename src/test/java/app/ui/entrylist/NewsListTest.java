/*
 * Drives MainActivity's tabbed news lists, with the newsServer rule serving the stub feeds. The
 * helpers start the activity and idle once, fetch a tab's EntryListFragment from the pager
 * adapter, and read titles from the adapter's differ. layout forces a fixed 480x320 layout so rows
 * exist as view holders before they are clicked or checked.
 */
package app.ui.entrylist;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;
import androidx.work.WorkManager;

import com.daily.ghananewsheadlinesapp.R;
import com.google.android.material.navigation.NavigationView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import app.data.DataUtils;
import feed.reader.app.data.model.Entry;
import feed.reader.app.ui.activities.MainActivity;
import testsupport.TestEnv;

/** MainActivity's news lists, with the feed server serving stubs/data/feeds. */
@RunWith(RobolectricTestRunner.class)
public class NewsListTest {

    @Rule
    public final TestRule env = TestEnv.newsServer();

    private static void idle(long millis) {
        // idleFor moves the looper's clock forward, running tasks delayed up to millis. idle(0)
        // runs only what is already due.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    static MainActivity start() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle(0);
        return activity;
    }

    static EntryListFragment page(MainActivity activity, int index) {
        return (EntryListFragment) ((FeedPagerFragment) activity.getSupportFragmentManager()
                .findFragmentById(R.id.content_frame)).adapter.getItem(index);
    }

    static List<String> titles(EntryListFragment fragment) {
        List<String> titles = new ArrayList<>();
        for (Entry entry : fragment.entryAdapter.differ.getCurrentList()) titles.add(entry.title);
        return titles;
    }

    static void layout(RecyclerView list) {
        // EXACTLY specs pin the list to 480 by 320, so which rows get laid out is the same on
        // every run.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(320, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 320);
    }

    @Test
    public void startShowsOneTabPerCategoryAndTheFetchedEntries() {
        MainActivity activity = start();
        assertEquals("News", activity.getSupportActionBar().getTitle());
        assertEquals(View.VISIBLE, activity.tabs.getVisibility());
        assertEquals(3, activity.tabs.getTabCount());
        assertEquals("Sports", activity.tabs.getTabAt(1).getText());
        List<String> titles = titles(page(activity, 0));
        assertEquals(12, titles.size());
        assertEquals("Parliament approves new road budget", titles.get(0));
    }

    @Test
    public void firstLoadFetchesOnlyTheNewsSourceTabAndOnce() throws Exception {
        // The activity is started twice on the same WorkManager, yet exactly one refresh work is
        // tagged for id 1 and none for id 2.
        WorkManager workManager = WorkManager.getInstance(start());
        start();
        assertEquals(1, workManager.getWorkInfosByTag("tag_feed_refresh_work1").get().size());
        assertEquals(0, workManager.getWorkInfosByTag("tag_feed_refresh_work2").get().size());
    }

    @Test
    public void pullToRefreshShowsTheSpinnerWhileFetching() {
        List<Runnable> work = new ArrayList<>();
        // Background runnables are added to work instead of running, so the test decides when the
        // fetch happens.
        TestEnv.inline(work::add);
        EntryListFragment sports = page(start(), 1);
        assertEquals(0, titles(sports).size());
        sports.onRefresh();
        idle(200);
        assertTrue(sports.swipeRefreshLayout.isRefreshing());
        // Running the last collected task performs the sports fetch. After idling, the spinner has
        // stopped and the five fetched entries show.
        work.get(work.size() - 1).run();
        idle(300);
        assertEquals(false, sports.swipeRefreshLayout.isRefreshing());
        assertEquals(5, titles(sports).size());
    }

    @Test
    public void openedEntryIsMarkedReadAndTheListComesBackToIt() {
        MainActivity activity = start();
        EntryListFragment top = page(activity, 0);
        RecyclerView list = top.entryListView;
        list.scrollToPosition(8);
        layout(list);
        // Position 8 was scrolled into view and laid out first, otherwise it has no view holder to
        // click.
        list.findViewHolderForAdapterPosition(8).itemView.performClick();
        idle(0);
        // The click starts an activity for result with the entry's url as data, and flags the
        // entry as read and recently read.
        Intent opened = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(top.getEntryAt(8).url, opened.getDataString());
        assertEquals(0, top.getEntryAt(8).isUnread);
        assertEquals(1, top.getEntryAt(8).isRecentRead);

        list.scrollToPosition(0);
        layout(list);
        // The list sits at the top when the result arrives, yet afterwards row 8 is on screen and
        // row 0 is not, and the stored position for list 1 reads 0.
        shadowOf(activity).receiveResult(opened, Activity.RESULT_OK, null);
        idle(1000);
        layout(list);
        assertTrue(list.findViewHolderForAdapterPosition(8) != null && list.findViewHolderForAdapterPosition(0) == null);
        assertEquals(0, DataUtils.prefs(activity).getInt("current_list_position1", -1));
    }

    /** Long-presses the row of the entry with the given title; returns the toast it showed. */
    private static String longPress(EntryListFragment list, String title) {
        // A title that is not listed gives -1, and the view holder lookup then returns null, so
        // the click throws.
        int position = titles(list).indexOf(title);
        list.entryListView.scrollToPosition(position);
        layout(list.entryListView);
        list.entryListView.findViewHolderForAdapterPosition(position).itemView.performLongClick();
        idle(0);
        return ShadowToast.getTextOfLatestToast();
    }

    @Test
    public void longPressBookmarksAnEntryAndTheBookmarksSectionListsIt() {
        MainActivity activity = start();
        String hospital = "New hospital opens in Kumasi";
        // A long-press toggles the bookmark: the first adds it, the second removes it, and each
        // shows its own toast.
        assertEquals("Added to bookmarks", longPress(page(activity, 0), hospital));
        ((NavigationView) activity.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(R.id.nav_bookmarks, 0);
        idle(0);
        assertEquals("Bookmarks", activity.getSupportActionBar().getTitle());
        assertEquals(View.GONE, activity.tabs.getVisibility());
        assertEquals(List.of(hospital), titles(page(activity, 0)));
        assertEquals("Removed from bookmarks", longPress(page(activity, 0), hospital));
        assertEquals(List.of(), titles(page(activity, 0)));
    }
}
