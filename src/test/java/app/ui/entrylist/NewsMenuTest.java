/*
 * Checks the toolbar menu actions of MainActivity against the newsServer stub feeds: in-list
 * search, mark all as read, language, layout, unread filter, sort and tab reselect. It reuses
 * NewsListTest's start, page and titles helpers, and reads menu items from the toolbar's own menu.
 * Actions that may finish off the main thread go through click, which waits on a condition.
 * Results are checked through DataUtils preferences and the visible titles.
 */
package app.ui.entrylist;

import static android.os.Looper.getMainLooper;
import static app.ui.entrylist.NewsListTest.page;
import static app.ui.entrylist.NewsListTest.start;
import static app.ui.entrylist.NewsListTest.titles;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.view.MenuItem;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.daily.ghananewsheadlinesapp.R;
import com.google.android.material.navigation.NavigationView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.List;
import java.util.function.BooleanSupplier;

import app.data.DataUtils;
import feed.reader.app.MyApplication;
import feed.reader.app.ui.activities.EntrySearchActivity;
import feed.reader.app.ui.activities.MainActivity;
import testsupport.TestEnv;

@RunWith(RobolectricTestRunner.class)
public class NewsMenuTest {

    @Rule
    public final TestRule env = TestEnv.newsServer();

    private static MenuItem item(MainActivity activity, int id) {
        return ((Toolbar) activity.findViewById(R.id.toolbar)).getMenu().findItem(id);
    }

    /** Clicks a menu item and lets the thread it may start finish until done holds. */
    private static void click(MainActivity activity, int id, BooleanSupplier done) throws InterruptedException {
        // click polls up to 300 times with 10 ms sleeps, about three seconds, idling the main
        // looper each round so work posted from another thread runs. A done that is already true
        // skips the loop. A timeout does not fail here; the next assertion does.
        shadowOf(activity).clickMenuItem(id);
        for (int i = 0; i < 300 && !done.getAsBoolean(); i++) {
            Thread.sleep(10);
            shadowOf(getMainLooper()).idle();
        }
        // This last idle always runs, even after done turns true, so tasks posted in that final
        // round are processed too.
        shadowOf(getMainLooper()).idle();
    }

    private static int icon(MainActivity activity, int id) {
        // getCreatedFromResId tells which drawable resource the icon was loaded from, so icons can
        // be compared by id.
        return shadowOf(item(activity, id).getIcon()).getCreatedFromResId();
    }

    @Test
    public void searchInTheListKeepsTheMatchingEntries() {
        MainActivity activity = start();
        // the second time, the same words after the drawer's News ended the first search
        for (int i = 0; i < 2; i++) {
            ((SearchView) item(activity, R.id.action_search).getActionView()).setQuery("hospital", true);
            // Idling for a full second also runs tasks posted with a delay, which a plain idle
            // would leave pending.
            shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));
            assertEquals("hospital", activity.getSupportActionBar().getTitle());
            assertEquals(List.of("New hospital opens in Kumasi"), titles(page(activity, 0)));
            ((NavigationView) activity.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(R.id.nav_news, 0);
            shadowOf(getMainLooper()).idle();
            assertEquals(12, titles(page(activity, 0)).size());
        }
    }

    @Test
    public void searchItemOpensTheSearchScreen() {
        MainActivity activity = start();
        shadowOf(activity).clickMenuItem(R.id.action_search);
        assertEquals(EntrySearchActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void markAllAsReadEmptiesTheUnreadListOnOkOnly() throws Exception {
        DataUtils.setEntryState(RuntimeEnvironment.getApplication(), "unread");
        MainActivity activity = start();
        ((MyApplication) activity.getApplication()).getRepository().database.entryDao().markOpened(1);
        shadowOf(getMainLooper()).idle();
        // Cancel comes first, so the next pass's count of 12 proves Cancel changed nothing. Only
        // OK empties the list.
        for (int button : new int[]{DialogInterface.BUTTON_NEGATIVE, DialogInterface.BUTTON_POSITIVE}) {
            assertEquals(12, titles(page(activity, 0)).size());
            click(activity, R.id.action_mark_all_as_read, () -> ShadowDialog.getLatestDialog() != null);
            AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
            assertEquals("Top stories", ((TextView) dialog.findViewById(R.id.alertTitle)).getText());
            assertEquals("Mark all as read?", ((TextView) dialog.findViewById(android.R.id.message)).getText());
            dialog.getButton(button).performClick();
            shadowOf(getMainLooper()).idle();
            // Clearing the latest dialog makes the next click wait for the new dialog rather than
            // return on the old one.
            ShadowDialog.reset();
        }
        assertEquals(0, titles(page(activity, 0)).size());
    }

    @Test
    public void chosenFeedLanguageIsStoredAndItsTabsLoaded() throws Exception {
        // "xx" matches no listed language, so the choice dialog checks item 0. Picking item 1
        // stores "fr" and reloads the two French tabs.
        DataUtils.setFeedLanguage(RuntimeEnvironment.getApplication(), "xx");
        MainActivity activity = start();
        assertEquals(3, activity.tabs.getTabCount());
        click(activity, R.id.action_language, () -> true);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // An unknown stored language falls back to the first entry.
        assertEquals(0, dialog.getListView().getCheckedItemPosition());
        dialog.getListView().performItemClick(null, 1, 1);
        shadowOf(getMainLooper()).idle();
        assertFalse(dialog.isShowing());
        assertEquals("fr", DataUtils.getFeedLanguage(activity));
        assertEquals(2, activity.tabs.getTabCount());
        assertEquals("À la une", activity.tabs.getTabAt(0).getText());
    }

    @Test
    public void toggleLayoutCyclesTheLayoutAndItsIcon() throws Exception {
        MainActivity activity = start();
        // The arrays run in parallel. Before click i the icon is icons[i] and after it the stored
        // type is types[i], so the icon shows the layout the next click selects. Only double uses
        // two spans, only large rows have an excerpt, and double and large have thumbnails.
        int[] icons = {R.drawable.ic_layout_double, R.drawable.ic_layout_large, R.drawable.ic_layout_list};
        String[] types = {"layout_type_double", "layout_type_large", "layout_type_list"};
        for (int i = 0; i < 3; i++) {
            assertEquals(icons[i], icon(activity, R.id.action_toggle_layout));
            click(activity, R.id.action_toggle_layout, () -> true);
            assertEquals(types[i], DataUtils.getLayoutType(activity));
            RecyclerView list = page(activity, 0).entryListView;
            NewsListTest.layout(list);
            assertEquals(i == 0 ? 2 : 1, ((GridLayoutManager) list.getLayoutManager()).getSpanCount());
            assertEquals(i == 1, list.getChildAt(0).findViewById(R.id.entry_excerpt) != null);
            // the double and large rows load their thumbnail through Picasso, as the app's manifest sets it up
            assertEquals(i < 2, list.getChildAt(0).findViewById(R.id.entry_thumbnail) != null);
        }
    }

    @Test
    public void toggleUnreadSwitchesTheListAndTheItem() throws Exception {
        MainActivity activity = start();
        ((MyApplication) activity.getApplication()).getRepository().database.getOpenHelper()
                .getWritableDatabase().execSQL("UPDATE entries SET is_unread = 0 WHERE id = 1");
        // The item's title names what the next click will do: it starts as "View only unread",
        // turns to "View all" once the unread filter is on, and back again after the second click.
        String[] titles = {"View all", "View only unread"};
        int[] icons = {R.drawable.ic_visibility_white_24dp, R.drawable.ic_visibility_off_white_24dp};
        assertEquals(titles[1], item(activity, R.id.action_toggle_unread).getTitle());
        for (int i = 0; i < 2; i++) {
            String title = titles[i];
            click(activity, R.id.action_toggle_unread,
                    () -> title.equals(item(activity, R.id.action_toggle_unread).getTitle()));
            assertEquals(i == 0 ? "unread" : "all_entries", DataUtils.getEntryState(activity));
            assertEquals(title, item(activity, R.id.action_toggle_unread).getTitle());
            assertEquals(icons[i], icon(activity, R.id.action_toggle_unread));
            assertEquals(i == 0 ? 11 : 12, titles(page(activity, 0)).size());
        }
    }

    @Test
    public void sortByDateListsTheOldestFirst() throws Exception {
        MainActivity activity = start();
        click(activity, R.id.action_sort_by_date, () -> true);
        assertEquals(true, DataUtils.isSortByDate(activity));
        // With sort by date set, this title is first in the list.
        assertEquals("Market women call for better stalls", titles(page(activity, 0)).get(0));
    }

    @Test
    public void reselectingTheTabScrollsItsListToTheTop() {
        MainActivity activity = start();
        RecyclerView list = page(activity, 0).entryListView;
        NewsListTest.layout(list);
        list.scrollToPosition(8);
        NewsListTest.layout(list);
        // Selecting the tab that is already selected scrolls its list back so row 0 exists again.
        activity.tabs.getTabAt(0).select();
        shadowOf(getMainLooper()).idle();
        NewsListTest.layout(list);
        assertNotNull(list.findViewHolderForAdapterPosition(0));
    }
}
