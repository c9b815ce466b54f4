/*
 * Checks the YouTube search screen under Robolectric against a local YouTube data server on port
 * 8090, which serves the files in stubs/data/youtube. setUp runs background work inline through
 * TestEnv, builds the search activity, drains the main looper and keeps the activity's first
 * fragment. The tests read that fragment's search view, progress bars and adapter. Each test
 * searches through search(), which waits for the expected number of videos, and tearDown stops the
 * server and undoes TestEnv.
 */
package app.ui.entrylist;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

import feed.reader.app.ui.activities.YoutubeSearchActivity;
import server.YoutubeDataServer;
import testsupport.TestEnv;

@RunWith(RobolectricTestRunner.class)
public class YoutubeSearchTest {

    private YoutubeDataServer server;
    private PlaylistListFragment fragment;

    @Before
    public void setUp() throws Exception {
        TestEnv.inline();
        server = YoutubeDataServer.start(8090, new File("stubs/data/youtube"));
        YoutubeSearchActivity activity = Robolectric.buildActivity(YoutubeSearchActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        fragment = (PlaylistListFragment) activity.getSupportFragmentManager().getFragments().get(0);
    }

    @After
    public void tearDown() {
        server.stop();
        TestEnv.reset();
    }

    /** Submits query and waits for the list to hold n videos (the adapter diffs off the main thread). */
    private void search(String query, int n) throws InterruptedException {
        // Both bars are made visible first, so the later checks prove that the search hid them.
        fragment.progressBar.setVisibility(View.VISIBLE);
        fragment.listProgressBar.setVisibility(View.VISIBLE);
        fragment.searchView.setQuery(query, true);
        // This runs at most 100 rounds of 20 ms, about two seconds in all. Each round idles the
        // main looper so that diff results posted from the other thread reach the adapter.
        for (int i = 0; i < 100 && fragment.adapter.getItemCount() != n; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(n, fragment.adapter.getItemCount());
    }

    @Test
    public void searchShowsEveryPageOfFoundVideosAndHidesProgress() throws Exception {
        // 12 matches, 5 a page: the search work brings the first page, load more the others
        search("NEWS", 12);
        assertEquals("Evening news, day 1", fragment.adapter.getCurrentList().get(0).title);
        assertEquals("Evening news, day 12", fragment.adapter.getCurrentList().get(11).title);
        assertEquals(View.GONE, fragment.progressBar.getVisibility());
        assertEquals(View.INVISIBLE, fragment.listProgressBar.getVisibility());
    }

    @Test
    public void newSearchReplacesTheLastResults() throws Exception {
        search("news", 12);
        // The second query's 6 results must replace the first query's 12, not add to them.
        search("highlights", 6);
        assertEquals("Match highlights 6", fragment.adapter.getCurrentList().get(5).title);
    }
}
