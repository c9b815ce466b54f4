/*
 * Handles clicks on a radio player's play button, toggling playback by sending STOP or PLAY
 * intents to RadioPlayerService. It reads and writes the play state held on the given
 * RadioPlayerFragment, and it stops only when that fragment is playing the selected station;
 * otherwise it starts the selected station. Starting also posts a notification with a custom
 * layout: tapping it reopens the player for that station above its declared parent activities, and
 * dismissing it sends STOP. The fragment's playback state is saved after either branch.
 */
package app.ui.entrylist;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.util.Log;
import android.view.View;
import android.widget.RemoteViews;

import androidx.core.app.NavUtils;
import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;
import androidx.core.content.ContextCompat;

import com.daily.ghananewsheadlinesapp.R;
import com.squareup.picasso.Picasso;

import app.utils.AppUtils;

import feed.reader.app.ui.activities.RadioPlayerActivity;

import java.util.ArrayList;

import timber.log.Timber;

import org.y20k.transistor.RadioPlayerService;

import radio.model.Station;

public final class RadioToggleListener implements View.OnClickListener {

    public final RadioPlayerFragment player;

    public RadioToggleListener(RadioPlayerFragment player) {
        this.player = player;
    }

    /**
     * A press while a different station is playing counts as a start, so playback switches to the
     * selected station without a separate stop.
     */
    @Override public final void onClick(View v) {
        // STOP PLAYBACK
        if (player.isPlaying && player.selectedStationId == player.currentStationId) {

            // set state
            player.isPlaying = false;

            // animate button change
            player.animatePlayButton(player.getActivity());

            // stop playback service
            Context context = player.getActivity();
            Timber.d("startActionStop() stopping playback service");
            Intent stopIntent = new Intent(context, RadioPlayerService.class);
            stopIntent.setAction("org.y20k.transistor.action.STOP");
            context.startService(stopIntent);
        }
        // START PLAYBACK
        else {

            // set state
            player.isPlaying = true;

            // animate button change
            player.animatePlayButton(player.getActivity());

            // start playback service
            RadioPlayerService radioService = player.radioService;
            Context context = player.getActivity();
            int stationId = player.selectedStationId;
            Station station = player.station;
            Timber.d("starting playback service: %s", station.streamUri);
            // The stream URI is set on the fragment's service object and also sent as the
            // STREAM_URI extra of the play intent.
            radioService.streamUri = station.streamUri;
            Intent playIntent = new Intent(context, RadioPlayerService.class);
            playIntent.setAction("org.y20k.transistor.action.PLAY");
            playIntent.putExtra("STREAM_URI", radioService.streamUri);
            context.startService(playIntent);

            // create notification channel
            if (AppUtils.isOreoOrLater()) {
                // Creating a channel whose id already exists changes nothing, so this can run on
                // every start. The id must match the one given to the builder below.
                NotificationChannel channel = new NotificationChannel("new_posts_channel",
                        context.getString(R.string.notification_channel_radio), NotificationManager.IMPORTANCE_DEFAULT);
                channel.setLockscreenVisibility(Notification.VISIBILITY_PUBLIC);
                ((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).createNotificationChannel(channel);
            }

            // build playback notification
            String stationName = station.name;
            String imageUrl = station.image;
            String swipeText = context.getString(R.string.notification_swipe_to_stop);
            int color = ContextCompat.getColor(context, R.color.app_primary_material_red);
            Intent showPlayerIntent = new Intent(context, RadioPlayerActivity.class);
            showPlayerIntent.setAction("org.y20k.transistor.action.SHOW_PLAYER");
            // Carries the station id so the opened player can show this station.
            showPlayerIntent.putExtra("STATION_ID", stationId);
            Intent deleteIntent = new Intent(context, RadioPlayerService.class);
            // Sent when the notification is dismissed, so swiping it away stops playback.
            deleteIntent.setAction("org.y20k.transistor.action.STOP");

            // back stack made of the player activity's declared parents
            ArrayList<Intent> intents = new ArrayList<>();
            // Walks the parent-activity metadata upward from the player and inserts each parent at
            // the front, so the list runs from the top-most ancestor down to the player. Example:
            // if the player's parent is A and A's parent is B, the list becomes B, A, then the
            // player intent.
            ComponentName component = new ComponentName(context, RadioPlayerActivity.class);
            int insertIndex = intents.size();
            try {
                while (true) {
                    Intent parentIntent = NavUtils.getParentActivityIntent(context, component);
                    if (parentIntent == null) {
                        break;
                    }
                    intents.add(insertIndex, parentIntent);
                    component = parentIntent.getComponent();
                }
            } catch (PackageManager.NameNotFoundException e) {
                Log.e("TaskStackBuilder", "Bad ComponentName while traversing activity parent metadata");
                throw new IllegalArgumentException(e);
            }
            intents.add(showPlayerIntent);
            if (intents.isEmpty()) {
                throw new IllegalStateException("No intents added to TaskStackBuilder; cannot getPendingIntent");
            }
            Intent[] intentArray = intents.toArray(new Intent[intents.size()]);
            // Only the root intent gets the flags that start a fresh task over the home screen,
            // replacing any existing task.
            intentArray[0] = new Intent(intentArray[0]).addFlags(
                    Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_TASK_ON_HOME);
            // FLAG_UPDATE_CURRENT refreshes the extras of a matching existing PendingIntent, so
            // STATION_ID reflects the latest station.
            PendingIntent contentIntent = PendingIntent.getActivities(context, 0, intentArray, PendingIntent.FLAG_UPDATE_CURRENT, null);
            PendingIntent stopPendingIntent = PendingIntent.getService(context, 0, deleteIntent, 0);

            NotificationCompat.Builder builder = new NotificationCompat.Builder(context, "new_posts_channel");
            builder.setPriority(NotificationCompat.PRIORITY_DEFAULT);
            builder.setSmallIcon(R.drawable.ic_notification_radio);
            builder.setContentTitle(stationName);
            builder.setContentText(swipeText);
            builder.setColor(color);
            // The chronometer shows the time elapsed since the notification's timestamp.
            builder.setUsesChronometer(true);
            builder.setContentIntent(contentIntent);
            builder.setDeleteIntent(stopPendingIntent);

            // The custom view shows a generic tower icon until Picasso replaces it with the
            // station image.
            RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.notification_radio);
            views.setImageViewResource(R.id.station_icon, R.drawable.radio_tower);
            views.setTextViewText(R.id.station_name, stationName);
            views.setTextViewText(R.id.station_slogan, swipeText);
            builder.setCustomContentView(views);
            Notification notification = builder.build();

            // load the station image into the notification
            try {
                // Picasso loads the image asynchronously and re-posts notification 101 with it
                // once it arrives. A failure here is only printed.
                Picasso.get().load(imageUrl).into(views, R.id.station_icon, 101, notification);
            } catch (Exception e) {
                e.printStackTrace();
            }

            if (notification != null) {
                // Uses the same id, 101, as the Picasso target, so the image update replaces this
                // notification instead of adding a second one.
                NotificationManagerCompat.from(context).notify(101, notification);
            }
        }

        // save state
        player.savePlaybackState(player.getActivity());
    }
}
