/*
 * Checks the YouTube section of the main activity under Robolectric: the terms gate, one tab per
 * video type, paged loading and refresh, the share, open and player menu items, and the scroll
 * position kept per type. setUp runs work inline through TestEnv, then replaces its arch executor
 * so that disk work stays inline while main-thread posts wait in the looper, and starts the data
 * server on port 8090. Each test calls open() first and then videos() to wait for the shown tab's
 * list. tearDown stops the server and resets TestEnv.
 */
package app.ui.entrylist;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AlertDialog;
import androidx.arch.core.executor.ArchTaskExecutor;
import androidx.arch.core.executor.DefaultTaskExecutor;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.daily.ghananewsheadlinesapp.R;
import com.google.android.material.navigation.NavigationView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.util.concurrent.TimeUnit;

import app.data.DataUtils;
import app.data.PrefsHelper;
import feed.reader.app.ui.activities.MainActivity;
import server.YoutubeDataServer;
import testsupport.TestEnv;

@RunWith(RobolectricTestRunner.class)
public class YoutubeSectionTest {
    private static final String CHANNEL = "https://www.youtube.com/channel/UCnewsdesk";
    private YoutubeDataServer server;
    private ActivityController<MainActivity> controller;
    private YoutubeTabsFragment tabs;

    @Before
    public void setUp() throws Exception {
        TestEnv.inline();
        // main-thread work waits in the looper, so a paged list never loads inside a list layout
        ArchTaskExecutor.getInstance().setDelegate(new DefaultTaskExecutor() {
            @Override public void executeOnDiskIO(Runnable runnable) { runnable.run(); }
        });
        server = YoutubeDataServer.start(8090, new File("stubs/data/youtube"));
    }

    @After
    public void tearDown() {
        server.stop();
        TestEnv.reset();
    }

    private MainActivity open(boolean accepted) {
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity activity = controller.get();
        // Accepting the terms before navigating lets the section load its videos at once; with
        // false, the terms dialog waits for the test.
        if (accepted) PrefsHelper.setPolicyAccepted(activity);
        NavigationView nav = activity.findViewById(R.id.nav_view);
        activity.onNavigationItemSelected(nav.getMenu().findItem(R.id.nav_youtube));
        // Two seconds of looper time lets the work posted by the navigation run before the tabs
        // fragment is looked up.
        idle(2000);
        tabs = (YoutubeTabsFragment) activity.getSupportFragmentManager().findFragmentById(R.id.content_frame);
        return activity;
    }

    private static void idle(long ms) {
        ShadowLooper.idleMainLooper(ms, TimeUnit.MILLISECONDS);
    }

    /** The shown tab's list once it holds n videos (the adapter diffs off the main thread). */
    private YoutubeVideosFragment videos(int n) throws InterruptedException {
        YoutubeVideosFragment list = (YoutubeVideosFragment) tabs.pagerAdapter.getItem(tabs.viewPager.getCurrentItem());
        // This runs up to 100 rounds of a 20 ms sleep plus 50 ms of looper time; diff results
        // posted from the other thread land only while the looper idles.
        for (int i = 0; i < 100 && list.adapter.getItemCount() != n; i++) {
            Thread.sleep(20);
            idle(50);
        }
        assertEquals(n, list.adapter.getItemCount());
        return list;
    }

    @Test
    public void nothingLoadsUntilTermsAcceptedThenOneTabPerType() {
        MainActivity activity = open(false);
        Toolbar toolbar = activity.findViewById(R.id.toolbar);
        assertEquals(activity.getString(R.string.youtube_api_service), toolbar.getSubtitle());
        assertFalse(toolbar.getMenu().findItem(R.id.action_search).isVisible());
        assertTrue(tabs.pagerAdapter.getItem(0) instanceof PlaceholderFragment);
        LegalDocsFragment terms = (LegalDocsFragment) tabs.getChildFragmentManager().findFragmentByTag("legalDocsFragment");
        ((AlertDialog) terms.getDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Once the positive button is clicked, idling lets the tabs rebuild: the search action
        // appears, and there are two types, the second titled Sports Highlights.
        idle(2000);
        assertTrue(toolbar.getMenu().findItem(R.id.action_search).isVisible());
        assertEquals(2, tabs.pagerAdapter.getCount());
        assertEquals("Sports Highlights", tabs.pagerAdapter.getPageTitle(1));
        shadowOf(activity).clickMenuItem(R.id.menu_youtube_terms); // to read only: no Cancel
        idle(100);
        AlertDialog read = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(read.isShowing());
        assertFalse(read.getButton(DialogInterface.BUTTON_NEGATIVE).isShown());
    }

    @Test
    public void videosLoadPageByPageAndRefresh() throws Exception {
        MainActivity activity = open(true);
        YoutubeVideosFragment list = videos(12);
        // All 12 videos have arrived, and the twelfth has the id news012.
        assertEquals("news012", list.adapter.getCurrentList().get(11).videoId);
        // Clearing this type's rows empties the list, so the 12 videos seen after refresh must
        // have been fetched again.
        list.viewModel.repository.database.youtubeDao().clearVideos(list.typeId);
        videos(0);
        shadowOf(activity).clickMenuItem(R.id.menu_refresh);
        videos(12);
    }

    @Test
    public void shareOpenOnYoutubeAndPlayerMode() throws Exception {
        MainActivity activity = open(true);
        YoutubeVideosFragment list = videos(12);
        ShadowActivity shadow = shadowOf(activity);
        shadow.clickMenuItem(R.id.menu_share);
        Intent share = null;
        // The share intent may start late, so it is polled for up to about two seconds; the
        // chooser wraps it in EXTRA_INTENT.
        for (int i = 0; i < 100 && share == null; i++, Thread.sleep(20)) share = shadow.getNextStartedActivity();
        assertEquals(CHANNEL, share.<Intent>getParcelableExtra(Intent.EXTRA_INTENT).getStringExtra(Intent.EXTRA_TEXT));
        shadow.clickMenuItem(R.id.menu_open_on_youtube);
        assertEquals(CHANNEL, shadow.getNextStartedActivity().getDataString());
        // In the default player mode a tap opens the YouTube app by its package; after option 1 is
        // chosen, the intent names no package.
        list.videoList.findViewHolderForAdapterPosition(0).itemView.performClick();
        assertEquals("com.google.android.youtube", shadow.getNextStartedActivity().getPackage());
        shadow.clickMenuItem(R.id.menu_player_options);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 1, 1);
        assertEquals("1", PrefsHelper.getYoutubePlayerMode(activity));
        list.videoList.findViewHolderForAdapterPosition(0).itemView.performClick();
        assertNull(shadow.getNextStartedActivity().getPackage());
    }

    @Test
    public void scrollPositionKeptPerTypeAndReselectGoesToTop() throws Exception {
        MainActivity activity = open(true);
        YoutubeVideosFragment list = videos(12);
        LinearLayoutManager layout = (LinearLayoutManager) list.videoList.getLayoutManager();
        layout.scrollToPositionWithOffset(6, 0);
        idle(100);
        // Pausing and saving state stores the first visible row under scrolled_position plus the
        // type id.
        controller.pause().saveInstanceState(new Bundle());
        assertEquals(6, DataUtils.prefs(activity).getInt("scrolled_position" + list.typeId, -1));
        // Scrolling to 0 before resume shows that resume brings back row 6 from the stored value.
        layout.scrollToPosition(0);
        controller.resume();
        idle(100);
        assertEquals(6, layout.findFirstVisibleItemPosition());
        // Selecting the tab that is already selected scrolls its list back to the top.
        tabs.tabLayout.getTabAt(0).select();
        idle(100);
        assertEquals(0, layout.findFirstVisibleItemPosition());
    }
}
