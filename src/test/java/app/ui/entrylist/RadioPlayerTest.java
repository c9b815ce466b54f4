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

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.daily.ghananewsheadlinesapp.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import feed.reader.app.ui.activities.RadioPlayerActivity;
import radio.model.Station;
import testsupport.TestEnv;

@RunWith(RobolectricTestRunner.class)
public class RadioPlayerTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(app);

    @Before
    public void setUp() {
        TestEnv.startProviders();
    }

    /** Clicks the player's play/stop button; returns the service intent it sent. */
    private Intent click(RadioPlayerActivity player) {
        player.findViewById(R.id.player_playback_button).performClick();
        return shadowOf(app).getNextStartedService();
    }

    private RadioPlayerActivity open(Intent intent) {
        return Robolectric.buildActivity(RadioPlayerActivity.class, intent).setup().get();
    }

    private RadioPlayerActivity open(int id, String name) {
        return open(new Intent(app, RadioPlayerActivity.class).putExtra("stationID", id)
                .putExtra("station", new Station(name, "", "http://127.0.0.1:8000/" + name)));
    }

    @Test
    public void playPostsNotificationThenStops() {
        RadioPlayerActivity player = open(7, "joy");
        Intent play = click(player);
        assertEquals("org.y20k.transistor.action.PLAY", play.getAction());
        assertEquals("http://127.0.0.1:8000/joy", play.getStringExtra("STREAM_URI"));
        assertEquals(7, prefs.getInt("stationIDCurrent", 0));
        assertEquals(-1, prefs.getInt("stationIDLast", 0));
        assertTrue(prefs.getBoolean("playback", false));

        Notification n = shadowOf((NotificationManager) app.getSystemService(NotificationManager.class)).getNotification(101);
        assertEquals("joy", n.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertEquals("org.y20k.transistor.action.STOP", shadowOf(n.deleteIntent).getSavedIntent().getAction());
        Intent[] stack = shadowOf(n.contentIntent).getSavedIntents();
        assertEquals("feed.reader.app.ui.activities.MainActivity", stack[0].getComponent().getClassName());
        // the notification's SHOW_PLAYER intent shows the station again
        TextView name = open(stack[stack.length - 1]).findViewById(R.id.station_name);
        assertEquals("joy", name.getText().toString());

        assertEquals("org.y20k.transistor.action.STOP", click(player).getAction());
        assertFalse(prefs.getBoolean("playback", true));
    }

    @Test
    public void otherStationWhilePlayingStarts() {
        click(open(3, "peace"));
        RadioPlayerActivity joy = open(7, "joy");
        Intent play = click(joy);
        assertEquals("org.y20k.transistor.action.PLAY", play.getAction());
        assertEquals(3, prefs.getInt("stationIDLast", 0));
        assertEquals(7, prefs.getInt("stationIDCurrent", 0));
        // the service's stop broadcast sets the screen back to stopped
        LocalBroadcastManager.getInstance(app).sendBroadcastSync(new Intent("org.y20k.transistor.action.PLAYBACK_STOPPED"));
        assertFalse(((RadioPlayerFragment) joy.getSupportFragmentManager().findFragmentById(android.R.id.content)).isPlaying);
    }
}
