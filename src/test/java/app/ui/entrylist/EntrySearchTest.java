/*
 * Tests the search screen against a feed server that serves a temporary folder holding one RSS
 * file. setUp writes the feed and starts the server on port 8089, and tearDown stops it and resets
 * TestEnv. The tests read the fragment's fields directly.
 */
package app.ui.entrylist;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.work.WorkManager;

import com.daily.ghananewsheadlinesapp.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;

import feed.reader.app.ui.activities.EntrySearchActivity;
import server.FeedServer;
import testsupport.TestEnv;

@RunWith(RobolectricTestRunner.class)
public class EntrySearchTest {

    @Rule public TemporaryFolder folder = new TemporaryFolder();
    private FeedServer server;

    @Before
    public void setUp() throws Exception {
        TestEnv.inline();
        File dir = folder.newFolder();
        // Only the first item mentions gold. Its description is escaped HTML, which the excerpt
        // check expects stripped to plain text. The second item has no description.
        Files.writeString(new File(dir, "a.xml").toPath(), "<rss><channel>"
                + "<item><title>Gold prices rise</title><link>http://127.0.0.1/1</link>"
                + "<description>&lt;p&gt;Cocoa &lt;b&gt;and gold&lt;/b&gt;&lt;/p&gt;</description></item>"
                + "<item><title>Football</title><link>http://127.0.0.1/2</link></item></channel></rss>");
        server = FeedServer.start(8089, dir);
    }

    @After
    public void tearDown() {
        server.stop();
        TestEnv.reset();
    }

    private static void submit(EntrySearchFragment fragment, String query) {
        fragment.searchView.setQuery(query, true);
        shadowOf(Looper.getMainLooper()).idle();
        // Measuring and laying out makes the list create its row views; without this, getChildAt
        // has no children to return.
        fragment.recyclerView.measure(1000, 1000);
        fragment.recyclerView.layout(0, 0, 1000, 1000);
    }

    @Test
    public void submittedQueryShowsFoundRowsAndEmptyQueryChangesNothing() throws Exception {
        EntrySearchActivity activity = Robolectric.buildActivity(EntrySearchActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        EntrySearchFragment fragment = (EntrySearchFragment) activity.getSupportFragmentManager().getFragments().get(0);

        // The surrounding spaces in the query are trimmed: the stored query is later checked as
        // "gold".
        submit(fragment, " gold ");
        assertEquals(1, fragment.adapter.getItemCount());
        View row = fragment.recyclerView.getChildAt(0);
        assertEquals("Gold prices rise", ((TextView) row.findViewById(R.id.entry_title)).getText().toString());
        assertEquals("Cocoa and gold", ((TextView) row.findViewById(R.id.entry_excerpt)).getText().toString());
        assertEquals(View.GONE, fragment.progressBar.getVisibility());

        // The empty query leaves the stored query, the one result and the single enqueued search
        // work unchanged, so a blank search starts no new work.
        EntrySearchFragment.searchEntries(fragment, "");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("gold", fragment.currentSearchQuery);
        assertEquals(1, fragment.adapter.getItemCount());
        assertEquals(1, WorkManager.getInstance(activity).getWorkInfosByTag("tag_x_feed_search_work").get().size());
    }

    @Test
    public void extractExcerptGivesPlainTextCutAt156() {
        EntrySearchFragment fragment = new EntrySearchFragment();
        assertEquals("Hello world", fragment.extractExcerpt("<p>Hello <b>world</b></p>"));
        String text = "a".repeat(300);
        // 300 characters come back as the first 156 plus an ellipsis, while exactly 156 come back
        // untouched. The limit is inclusive, and null and empty both give "".
        assertEquals(text.substring(0, 156) + "…", fragment.extractExcerpt(text));
        assertEquals(text.substring(0, 156), fragment.extractExcerpt(text.substring(0, 156)));
        assertEquals("", fragment.extractExcerpt(""));
        assertEquals("", fragment.extractExcerpt(null));
    }
}
