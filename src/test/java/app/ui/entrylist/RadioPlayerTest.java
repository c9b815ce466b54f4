/*
 * Tests the radio player opened from the start screen's drawer. Play and stop buttons send service
 * intents, record the current and last station in default SharedPreferences, post a notification
 * and listen for a stop broadcast. main is built lazily on the first pick and reused by later
 * picks in the same test. Each player is opened by replaying the intent MainActivity started.
 */
package app.ui.entrylist;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.widget.TextView;

import androidx.core.view.GravityCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.daily.ghananewsheadlinesapp.R;
import com.google.android.material.navigation.NavigationView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import feed.reader.app.ui.activities.MainActivity;
import feed.reader.app.ui.activities.RadioPlayerActivity;
import testsupport.TestEnv;

@RunWith(RobolectricTestRunner.class)
public class RadioPlayerTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(app);

    @Rule
    public final TestRule env = TestEnv.newsServer();

    private MainActivity main;

    /** Clicks the player's play/stop button; returns the service intent it sent. */
    private Intent click(RadioPlayerActivity player) {
        player.findViewById(R.id.player_playback_button).performClick();
        // This returns the next queued service intent, which is the click's only while nothing
        // else has started a service in between.
        return shadowOf(app).getNextStartedService();
    }

    private RadioPlayerActivity open(Intent intent) {
        return Robolectric.buildActivity(RadioPlayerActivity.class, intent).setup().get();
    }

    private static RadioPlayerFragment fragment(RadioPlayerActivity player) {
        return (RadioPlayerFragment) player.getSupportFragmentManager().findFragmentById(android.R.id.content);
    }

    /** Opens the start screen's drawer and picks a station of remote-config "radio_stations"; returns the player. */
    private RadioPlayerActivity pick(int stationId) {
        // Reusing one MainActivity means its started-activity queue holds just the newest player
        // intent for the next pick.
        if (main == null) main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.drawerLayout.openDrawer(GravityCompat.START);
        ((NavigationView) main.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(stationId, 0);
        return open(shadowOf(main).getNextStartedActivity());
    }

    @Test
    public void playPostsNotificationThenStops() {
        RadioPlayerActivity player = pick(1);
        assertEquals("News Radio", ((TextView) player.findViewById(R.id.station_name)).getText().toString());
        Intent play = click(player);
        assertEquals("org.y20k.transistor.action.PLAY", play.getAction());
        assertEquals("http://127.0.0.1:8000/news", play.getStringExtra("STREAM_URI"));
        // After the first play the current station is 1 and the last is -1, so no station played
        // before; playback is true.
        assertEquals(1, prefs.getInt("stationIDCurrent", 0));
        assertEquals(-1, prefs.getInt("stationIDLast", 0));
        assertTrue(prefs.getBoolean("playback", false));

        // Notification 101 carries a delete intent that stops playback. Its content intent is a
        // back stack with MainActivity first and the player last.
        Notification n = shadowOf((NotificationManager) app.getSystemService(NotificationManager.class)).getNotification(101);
        assertEquals("News Radio", n.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertEquals("org.y20k.transistor.action.STOP", shadowOf(n.deleteIntent).getSavedIntent().getAction());
        Intent[] stack = shadowOf(n.contentIntent).getSavedIntents();
        assertEquals("feed.reader.app.ui.activities.MainActivity", stack[0].getComponent().getClassName());
        // the notification's SHOW_PLAYER intent shows the station again
        TextView name = open(stack[stack.length - 1]).findViewById(R.id.station_name);
        assertEquals("News Radio", name.getText().toString());

        assertEquals("org.y20k.transistor.action.STOP", click(player).getAction());
        assertFalse(prefs.getBoolean("playback", true));
    }

    @Test
    public void otherStationWhilePlayingStarts() {
        RadioPlayerActivity first = pick(2);
        click(first);
        RadioPlayerActivity news = pick(1);
        Intent play = click(news);
        assertEquals("org.y20k.transistor.action.PLAY", play.getAction());
        // Starting station 1 while station 2 plays records 2 as the last station.
        assertEquals(2, prefs.getInt("stationIDLast", 0));
        assertEquals(1, prefs.getInt("stationIDCurrent", 0));
        // the service's stop broadcast sets the screen back to stopped; a player whose view is gone no longer hears it
        RadioPlayerFragment closed = fragment(first);
        // Once its fragment is removed, the first player no longer receives the synchronous stop
        // broadcast: only the live fragment drops isPlaying, and the removed one stays true.
        first.getSupportFragmentManager().beginTransaction().remove(closed).commitNow();
        LocalBroadcastManager.getInstance(app).sendBroadcastSync(new Intent("org.y20k.transistor.action.PLAYBACK_STOPPED"));
        assertFalse(fragment(news).isPlaying);
        assertTrue(closed.isPlaying);
    }
}
