/*
 * Lets the user share the station now playing as a plain-text message whose subject is the
 * station's name and whose text is the name with the stream address on the next line.
 */
package app.ui.entrylist;

import android.content.Intent;
import android.view.View;

import com.daily.ghananewsheadlinesapp.R;

import radio.model.Station;

/** The player's share button: offers the station's name and stream to other apps. */
public final class ShareClickListener implements View.OnClickListener {

    public final RadioPlayerFragment player;

    public ShareClickListener(RadioPlayerFragment player) {
        this.player = player;
    }

    @Override
    public void onClick(View v) {
        // The station is read again on each click, so the message follows whatever station the
        // player holds at that moment.
        Station station = player.station;
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_SUBJECT, station.name);
        intent.putExtra(Intent.EXTRA_TEXT, station.name + "\n" + station.streamUri);
        player.startActivity(Intent.createChooser(intent, player.getString(R.string.share_station)));
    }
}
