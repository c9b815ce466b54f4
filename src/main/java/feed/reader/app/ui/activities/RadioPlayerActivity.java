/*
 * Shows a station's player fragment and remembers each station shown in the activity's private
 * preferences, so that a later start carrying only the id can rebuild it. The id comes from
 * "stationID", else "STATION_ID", else -1.
 */
package feed.reader.app.ui.activities;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import app.ui.entrylist.RadioPlayerFragment;
import app.ui.theme.AppTheme;
import radio.model.Station;

/**
 * The radio player. Started with the station to show (extras "station" and "stationID"), or by the
 * playback notification (action SHOW_PLAYER, extra "STATION_ID"), which finds the station kept here
 * when it was last shown.
 */
public class RadioPlayerActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        AppTheme.apply(this);
        super.onCreate(savedInstanceState);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        if (savedInstanceState != null) {
            // On recreation the restored fragment keeps its own arguments, so nothing is rebuilt.
            return;
        }
        Intent intent = getIntent();
        int stationId = intent.getIntExtra("stationID", intent.getIntExtra("STATION_ID", -1));
        Station station = (Station) intent.getSerializableExtra("station");
        SharedPreferences prefs = getPreferences(MODE_PRIVATE);
        // For example, station id 7 gives the keys "station7_name", "station7_image" and
        // "station7_stream".
        String key = "station" + stationId + "_";
        if (station != null) {
            prefs.edit().putString(key + "name", station.name).putString(key + "image", station.image)
                    .putString(key + "stream", station.streamUri).apply();
        } else {
            // A station never stored for this id comes back with a null name, image and stream.
            station = new Station(prefs.getString(key + "name", null), prefs.getString(key + "image", null),
                    prefs.getString(key + "stream", null));
        }
        Bundle args = new Bundle();
        args.putInt("stationID", stationId);
        args.putSerializable("station", station);
        RadioPlayerFragment fragment = new RadioPlayerFragment();
        fragment.setArguments(args);
        getSupportFragmentManager().beginTransaction().replace(android.R.id.content, fragment).commit();
    }
}
