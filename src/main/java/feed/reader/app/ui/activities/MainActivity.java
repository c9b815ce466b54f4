/*
 * Main screen that wires the toolbar, the drawer toggle and the navigation menu, then routes
 * drawer choices. Dialogs and the radio player open over the screen, while the news, bookmarks and
 * YouTube choices replace the content fragment. onCreate fills the radio submenu from remote
 * config before any choice is handled, because station items are recognized by their group and
 * looked up in stations by item id. On first start it selects the news item itself. On recreation
 * it restores position and the toolbar titles saved in onSaveInstanceState, while the fragment
 * manager restores the content.
 */
package feed.reader.app.ui.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.Window;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;

import com.daily.ghananewsheadlinesapp.R;
import com.google.android.material.navigation.NavigationView;
import com.google.android.material.tabs.TabLayout;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

import app.ui.entrylist.ContactDeveloperDialog;
import app.ui.entrylist.FeedPagerFragment;
import app.ui.entrylist.ThemePickerDialog;
import app.ui.entrylist.YoutubeTabsFragment;
import app.ui.theme.AppTheme;
import feed.reader.app.data.AppPreferences;
import radio.model.Station;
import timber.log.Timber;

/**
 * The start screen: the toolbar, the tabs the shown section fills, and a navigation drawer for
 * the news, the bookmarks, the YouTube section, the theme picker, the feedback dialog and the radio
 * stations (remote-config "radio_stations"), each of which opens the radio player.
 */
public class MainActivity extends AppCompatActivity implements NavigationView.OnNavigationItemSelectedListener {

    /** The news section shown: 1 the news, 2 the bookmarks. */
    public int position = 1;
    /**
     * Kept so onNavigationItemSelected can close the drawer after each choice.
     */
    public DrawerLayout drawerLayout;
    /**
     * Shared with the content fragments, which install their own tab listeners; showFragment
     * removes the old ones.
     */
    public TabLayout tabs;
    /** The drawer's radio stations by their id, which is also their item's id. */
    public final Map<Integer, Station> stations = new HashMap<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        AppTheme.apply(this);
        // before the restored fragments' menus install the action bar
        supportRequestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        tabs = findViewById(R.id.tabs);
        drawerLayout = findViewById(R.id.drawer_layout);
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(this, drawerLayout, toolbar,
                R.string.nav_drawer_open, R.string.nav_drawer_close);
        drawerLayout.addDrawerListener(toggle);
        toggle.syncState();
        NavigationView navigationView = findViewById(R.id.nav_view);
        navigationView.setNavigationItemSelectedListener(this);
        // Runs on every creation, so the stations map is filled again after a recreation too.
        addStations(navigationView.getMenu().findItem(R.id.nav_radio).getSubMenu());
        if (savedInstanceState == null) {
            navigationView.setCheckedItem(R.id.nav_news);
            // Going through the listener sets the titles and shows section 1 just as a tap on the
            // item would.
            onNavigationItemSelected(navigationView.getMenu().findItem(R.id.nav_news));
        } else {
            // The restored content fragment keeps itself; only the values the activity owns are
            // read back, with 1 when the key is missing.
            position = savedInstanceState.getInt("position", 1);
            getSupportActionBar().setTitle(savedInstanceState.getCharSequence("title"));
            getSupportActionBar().setSubtitle(savedInstanceState.getCharSequence("subtitle"));
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The titles are saved as well, because onCreate does not compute them again on
        // recreation.
        outState.putInt("position", position);
        outState.putCharSequence("title", getSupportActionBar().getTitle());
        outState.putCharSequence("subtitle", getSupportActionBar().getSubtitle());
    }

    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        // Every choice closes the drawer first, including those that open a dialog or another
        // screen.
        drawerLayout.closeDrawers();
        int id = item.getItemId();
        if (id == R.id.nav_themes) {
            new ThemePickerDialog().show(getSupportFragmentManager(), "themes");
            // Returning false leaves the checked item unchanged, so the drawer keeps marking the
            // section on screen.
            return false;
        }
        if (id == R.id.nav_feedback) {
            new ContactDeveloperDialog().show(getSupportFragmentManager(), "feedback");
            return false;
        }
        if (item.getGroupId() == R.id.nav_radio) {
            // The station goes out both as an id and as an object; every item in the radio group
            // has a map entry, because addStations puts the station before it adds the item.
            startActivity(new Intent(this, RadioPlayerActivity.class).putExtra("stationID", id).putExtra("station", stations.get(id)));
            return false;
        }
        if (id == R.id.nav_youtube) {
            showFragment(new YoutubeTabsFragment());
            // The YouTube section keeps the current toolbar titles and leaves the search settings
            // untouched.
            return true;
        }
        // A news section chosen here ends a search made in the lists.
        AppPreferences.setSearchActive(this, false);
        AppPreferences.setSearchQuery(this, "");
        setToolbarTitles(item.getTitle().toString(), "");
        // Any other item counts as news; only the bookmarks item gives 2.
        showSection(id == R.id.nav_bookmarks ? 2 : 1);
        return true;
    }

    /**
     * A missing or malformed config stops at the first bad element: stations read before it stay,
     * the rest are dropped, and the error is only logged.
     */
    private void addStations(Menu radio) {
        try {
            JSONArray array = new JSONArray(FirebaseRemoteConfig.getInstance().getString("radio_stations"));
            for (int i = 0; i < array.length(); i++) {
                JSONObject item = array.getJSONObject(i);
                int id = item.getInt("id");
                stations.put(id, new Station(item.getString("name"), item.getString("image"), item.getString("stream_url")));
                // The station id doubles as the item id, and the index i sets the item's order in
                // the submenu; with a repeated id, both items map to the later station.
                radio.add(R.id.nav_radio, id, i, item.getString("name"));
            }
        } catch (JSONException ex) {
            Timber.e(ex);
        }
    }

    /** Shows the news lists: position 1 the news tabs, 2 the bookmarks. */
    public void showSection(int position) {
        // Set before the fragment is made, so state saved from now on records the new section.
        this.position = position;
        Bundle arguments = new Bundle();
        arguments.putInt("position", position);
        Fragment fragment = new FeedPagerFragment();
        fragment.setArguments(arguments);
        showFragment(fragment);
    }

    /** Replaces the content; the new fragment sets the tabs up for itself. */
    public void showFragment(Fragment fragment) {
        // Drops the old fragment's listeners so tab taps no longer reach it.
        tabs.clearOnTabSelectedListeners();
        // commitAllowingStateLoss lets a choice made after state was saved still go through,
        // though that change is not kept if the activity is then recreated.
        getSupportFragmentManager().beginTransaction().replace(R.id.content_frame, fragment).commitAllowingStateLoss();
    }

    public void setToolbarTitles(String title, String subtitle) {
        getSupportActionBar().setTitle(title);
        getSupportActionBar().setSubtitle(subtitle);
    }

    /** The same with the subtitle first: the lists show a search's words as the title. */
    public void updateTitle(String subtitle, String title) {
        setToolbarTitles(title, subtitle);
    }
}
