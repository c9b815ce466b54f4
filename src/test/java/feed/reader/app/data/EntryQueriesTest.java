/*
 * Checks the entry lists' queries as EntryListFragment runs them on the application's database.
 * setUp runs work inline, loads the feeds of the first defaults entry, inserts four flagged
 * entries and copies the u1 row so that one URL is stored twice. titles() adds a fresh fragment
 * for a tab position and a feed or category id, then reads the titles its view model holds. Sort
 * order, the entry-state filter and search are set through preferences before titles() runs.
 */
package feed.reader.app.data;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import androidx.fragment.app.FragmentActivity;
import androidx.sqlite.db.SimpleSQLiteQuery;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import app.data.DataUtils;
import app.ui.entrylist.EntryListFragment;
import app.ui.entrylist.StationLoader;
import app.utils.AppUtils;
import feed.reader.app.MyApplication;
import feed.reader.app.data.model.Entry;
import testsupport.TestEnv;

/** The news lists' queries, run by EntryListFragment on the app's database. */
@RunWith(RobolectricTestRunner.class)
public class EntryQueriesTest {

    /**
     * Per entry: CUP is in feed 1 at 1000 and unread; CEDI is in feed 2 at 3000, recently read and
     * bookmarked; GOLD is in feed 3 at 2000 with no flag; FINAL is in feed 2 at 2000, unread and
     * bookmarked.
     */
    private static final String CEDI = "Cedi falls", GOLD = "Gold price rises", FINAL = "Cup final tonight", CUP = "Ghana wins cup";
    private Context context;
    private StationRepository repository;

    @Before
    public void setUp() throws Exception {
        TestEnv.inline();
        context = RuntimeEnvironment.getApplication();
        repository = ((MyApplication) context).getRepository();
        JSONObject english = new JSONObject(AppUtils.readAssetFile(context, "default_feeds.json"))
                .getJSONArray("defaults").getJSONObject(0);
        repository.database.feedDao().insertFeeds(DataUtils.parseFeeds(repository.database, english));
        // feed 1 is in category 1, feeds 2 and 3 in category 2
        repository.database.entryDao().insertNewEntries(Arrays.asList(entry(1, CUP, 1000, "u1", 1, 0, 0),
                entry(2, CEDI, 3000, "u2", 0, 1, 1), entry(3, GOLD, 2000, "u3", 0, 0, 0),
                entry(2, FINAL, 2000, "u4", 1, 0, 1)));
        // the same article stored twice
        repository.database.getOpenHelper().getWritableDatabase().execSQL("INSERT INTO entries (feed_id, title, excerpt,"
                + " date_millis, url, is_unread, is_recent_read, is_bookmarked) SELECT feed_id, title, excerpt, date_millis,"
                + " url, is_unread, is_recent_read, is_bookmarked FROM entries WHERE url = 'u1'");
    }

    @After
    public void tearDown() {
        repository.database.close();
        TestEnv.reset();
    }

    private static Entry entry(int feedId, String title, long millis, String url, int unread, int recentRead, int bookmarked) {
        Entry entry = new Entry();
        entry.feedId = feedId;
        entry.title = title;
        entry.excerpt = title;
        entry.dateMillis = millis;
        entry.url = url;
        entry.isUnread = unread;
        entry.isRecentRead = recentRead;
        entry.isBookmarked = bookmarked;
        return entry;
    }

    private List<String> titles(int position, int id, boolean isCategory) {
        FragmentActivity activity = Robolectric.setupActivity(FragmentActivity.class);
        EntryListFragment fragment = EntryListFragment.newInstance(position, id, isCategory);
        // commitNow creates the fragment at once, and with the inline executors its entries are
        // already loaded when read below.
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        List<String> titles = new ArrayList<>();
        for (Entry entry : fragment.viewModel.entries.getValue()) {
            titles.add(entry.title);
        }
        return titles;
    }

    @Test
    public void allEntriesNewestOrOldestFirstOneRowPerUrl() {
        // Newest first by default: CEDI at 3000, then GOLD and FINAL at 2000, then CUP at 1000,
        // with the duplicated u1 row shown once. Sorting by date gives oldest first.
        assertEquals(Arrays.asList(CEDI, GOLD, FINAL, CUP), titles(0, 1, false));
        DataUtils.prefs(context).edit().putBoolean(DataUtils.KEY_SORT_BY_DATE, true).apply();
        assertEquals(Arrays.asList(CUP, FINAL, GOLD, CEDI), titles(0, 1, false));
    }

    @Test
    public void unreadKeepsRecentlyReadUntilMarkAllRead() {
        DataUtils.setEntryState(context, "unread");
        // The unread filter keeps CUP and FINAL, which are unread, and CEDI, which was recently
        // read; GOLD has neither flag.
        assertEquals(Arrays.asList(CEDI, FINAL, CUP), titles(0, 1, false));
        // After every is_unread is set to 0 the list is empty, so CEDI no longer shows, though it
        // is still recently read.
        new StationLoader(repository, new SimpleSQLiteQuery("UPDATE entries SET is_unread = 0")).run();
        assertEquals(Arrays.asList(), titles(0, 1, false));
    }

    @Test
    public void categoryListsTheEntriesOfItsFeeds() {
        // Category 2 holds feeds 2 and 3, so CUP, from feed 1, is left out.
        assertEquals(Arrays.asList(CEDI, GOLD, FINAL), titles(0, 2, true));
        DataUtils.setEntryState(context, "unread");
        DataUtils.prefs(context).edit().putBoolean(DataUtils.KEY_SORT_BY_DATE, true).apply();
        // Unread and oldest first in category 2: FINAL at 2000 is unread, and CEDI at 3000 was
        // recently read.
        assertEquals(Arrays.asList(FINAL, CEDI), titles(0, 2, true));
    }

    @Test
    public void bookmarksAndFullTextSearch() {
        // Position 2 is the bookmarks tab, and CEDI and FINAL are the bookmarked entries.
        assertEquals(Arrays.asList(CEDI, FINAL), titles(2, 1, false));
        // the unread filter leaves the bookmarks tab to its bookmarks
        DataUtils.setEntryState(context, "unread");
        assertEquals(Arrays.asList(CEDI, FINAL), titles(2, 1, false));
        AppPreferences.setSearchActive(context, true);
        AppPreferences.setSearchQuery(context, "cup");
        // The search for cup ignores case and matches Cup final tonight and Ghana wins cup, newest
        // first; on the bookmarks tab it keeps only FINAL.
        assertEquals(Arrays.asList(FINAL, CUP), titles(0, 1, false));
        assertEquals(Arrays.asList(FINAL), titles(2, 1, false));
    }
}
