/*
 * Shows one radio station with its image, name, share button and play/stop button, and keeps
 * playback state in default shared preferences under stationIDCurrent, stationIDLast and playback.
 * onCreate reads the arguments and those preferences. onCreateView builds the views and registers
 * a local receiver for the playback-stopped action, which onDestroyView unregisters. A stop
 * broadcast clears isPlaying, animates the button and saves state. The animation's end calls
 * updateButtonIcon, which swaps the button image and invalidates the options menu so
 * onPrepareOptionsMenu retints the on-air icon.
 */
package app.ui.entrylist;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.core.graphics.drawable.DrawableCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.daily.ghananewsheadlinesapp.R;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.BaseAdView;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

import org.y20k.transistor.RadioPlayerService;

import app.data.AppHelper;
import radio.model.Station;

public class RadioPlayerFragment extends Fragment {
    public AdView adManager;
    public boolean isPlaying;
    /**
     * Mirror the stationIDLast and stationIDCurrent preferences; -1 is their default when nothing
     * is stored.
     */
    public int lastStationId;
    public int currentStationId;
    public ImageButton playbackButton;
    public RadioPlayerService radioService;
    /**
     * The station this screen shows; playback counts as on air here only when it equals
     * currentStationId.
     */
    public int selectedStationId;
    public Station station;
    public BroadcastReceiver stoppedReceiver;

    public RadioPlayerFragment() {
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        this.setHasOptionsMenu(true); // Enable options menu

        // getArguments() may be null. Each key overrides only when present, and -1 means no station was chosen.
        if (this.getArguments() != null) {
            if (this.getArguments().containsKey("stationID")) {
                // Without a stationID argument the field keeps its default 0, so the fallback to
                // currentStationId below runs only when the argument yields -1.
                this.selectedStationId = this.getArguments().getInt("stationID", -1);
            }
            if (this.getArguments().containsKey("station")) {
                // onCreateView reads station.name outside its try block, so the station argument
                // must be present.
                this.station = (Station) this.getArguments().getSerializable("station");
            }
        }

        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this.getActivity());
        this.currentStationId = sharedPreferences.getInt("stationIDCurrent", -1);
        this.lastStationId = sharedPreferences.getInt("stationIDLast", -1);
        this.isPlaying = sharedPreferences.getBoolean("playback", false);
        // Example: an argument of -1 with stored stationIDCurrent 7 gives selectedStationId 7, so
        // the screen opens on the playing station.
        if (this.selectedStationId == -1) {
            this.selectedStationId = this.currentStationId;
        }
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        this.radioService = new RadioPlayerService();
        View view = layoutInflater.inflate(R.layout.fragment_radio_player, viewGroup, false);

        // Icon and name
        ImageView iconView = (ImageView) view.findViewById(R.id.station_icon);
        TextView nameView = (TextView) view.findViewById(R.id.station_name);
        try {
            // Picasso shows radio_tower while loading and on error, and fit with centerCrop fills
            // the icon view; an exception while building the request is printed and the name is
            // still set.
            RequestCreator requestCreator = Picasso.get().load(this.station.image);
            requestCreator.placeholder(R.drawable.radio_tower);
            requestCreator.error(R.drawable.radio_tower);
            requestCreator.fit();
            requestCreator.centerCrop();
            requestCreator.into(iconView, null);
        } catch (Exception e) {
            e.printStackTrace();
        }
        nameView.setText(this.station.name);

        // Share button
        ImageButton shareButton = view.findViewById(R.id.player_share_button);
        shareButton.setOnClickListener(new ShareClickListener(this));

        // Play/pause button
        this.playbackButton = (ImageButton) view.findViewById(R.id.player_playback_button);
        this.playbackButton.setOnClickListener(new RadioToggleListener(this));

        // Register a local broadcast receiver
        BroadcastReceiver stoppedReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // set playing state to play (stopped)
                RadioPlayerFragment.this.isPlaying = false;

                // animate button
                RadioPlayerFragment.this.animatePlayButton(context);

                // save playing state to shared settings
                RadioPlayerFragment.this.savePlaybackState(context);
            }
        };
        // Only intents carrying exactly this action string reach the receiver.
        IntentFilter intentFilter = new IntentFilter("org.y20k.transistor.action.PLAYBACK_STOPPED");
        // Without getActivity() the receiver is never registered, so this view will not react to stop
        // broadcasts.
        if (this.getActivity() == null) {
            return view;
        }
        // LocalBroadcastManager delivers only broadcasts sent within this app's process. The field
        // is set only after registration, so onDestroyView unregisters only a receiver that was
        // registered.
        LocalBroadcastManager.getInstance(this.getActivity()).registerReceiver(stoppedReceiver, intentFilter);
        this.stoppedReceiver = stoppedReceiver;

        return view;
    }

    @Override
    public void onDestroyView() {
        // Paired with the registration in onCreateView, so a destroyed view hears no more stop broadcasts.
        if (this.stoppedReceiver != null) {
            LocalBroadcastManager.getInstance(this.getActivity()).unregisterReceiver(this.stoppedReceiver);
            this.stoppedReceiver = null;
        }
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        // Releases the banner ad view, which is null when onViewCreated had no activity.
        BaseAdView adManager = this.adManager;
        if (adManager != null) {
            adManager.destroy();
        }
        super.onDestroy();
    }

    @Override
    public void onPause() {

        BaseAdView adManager = this.adManager;
        if (adManager != null) {
            adManager.pause();
        }
        super.onPause();

    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
            MenuItem onAirOffAirMenuItem = menu.findItem(R.id.menu_onair_offair);
            // set "ON AIR" tint for ActionBar icon
            if (this.getActivity() != null) {
                if (onAirOffAirMenuItem != null) {
                    try {
                        int primaryDark;
                        FragmentActivity activity = this.getActivity();
                        // Off air uses grey_400 and on air green_400. On air needs playback and
                        // this screen's station being the current one, the same test
                        // updateButtonIcon uses; for example, isPlaying true with selected 5 and
                        // current 7 gives grey.
                        int primary = ContextCompat.getColor(activity, R.color.grey_400);
                        int accent = ContextCompat.getColor(activity, R.color.green_400);
                        if (isPlaying && selectedStationId == currentStationId) {
                            primaryDark = accent;
                        } else {
                            primaryDark = primary;
                        }
                        // DrawableCompat.wrap lets the tint apply across platform versions; any
                        // exception here is printed and the icon stays as it was.
                        Drawable onAirOffAirIcon = DrawableCompat.wrap(onAirOffAirMenuItem.getIcon());
                        onAirOffAirIcon.setTint(primaryDark);
                        onAirOffAirMenuItem.setIcon(onAirOffAirIcon);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
    }

    @Override
    public void onResume() {
        super.onResume();

        BaseAdView adManager = this.adManager;
        if (adManager != null) {
            adManager.resume();
        }
        // Resyncs the button and menu with the stored flags each time onResume runs.
        this.updateButtonIcon();

    }

    /**
     * Spins the play button: slow clockwise when isPlaying is true and fast counterclockwise when
     * false, so set isPlaying first. The icon changes only when the animation ends, through
     * updateButtonIcon, and playbackButton must already be set by onCreateView.
     */
    public final void animatePlayButton(Context context) {
        Animation animation;

        if (this.isPlaying) {
            animation = AnimationUtils.loadAnimation(context, R.anim.rotate_clockwise_slow);
        } else {
            animation = AnimationUtils.loadAnimation(context, R.anim.rotate_counterclockwise_fast);
        }
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationEnd(Animation animation) {
                RadioPlayerFragment.this.updateButtonIcon();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationStart(Animation animation) {
            }
        });
        this.playbackButton.startAnimation(animation);
    }

    /**
     * Call after isPlaying has its new value. Example: with current 3 and selected 5, starting
     * gives last 3 and current 5, while stopping copies current into last. apply() writes the
     * three keys asynchronously, and onCreate reads them back.
     */
    public final void savePlaybackState(Context context) {
        // If the user is stopping playback
        // make the current station the last station id.
        if (!this.isPlaying) {
            lastStationId = currentStationId;
        } else {
            // If the user is starting playback
            // make the current station the last station id
            // and make the preview station the new id
            int i = this.currentStationId;
            this.lastStationId = i;
            this.currentStationId = this.selectedStationId;
        }

        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(context).edit();
        editor.putInt("stationIDCurrent", this.currentStationId);
        editor.putInt("stationIDLast", this.lastStationId);
        editor.putBoolean("playback", this.isPlaying);

        editor.apply();

    }

    /**
     * Invalidating the options menu makes the system call onPrepareOptionsMenu again, keeping the
     * on-air tint in step with the button image. The stop image shows only for the playing,
     * selected station.
     */
    public final void updateButtonIcon() {

        if (this.getActivity() != null) {
            this.getActivity().invalidateOptionsMenu();
        }
        if (this.isPlaying && this.selectedStationId == this.currentStationId) {
            this.playbackButton.setImageResource(R.drawable.ic_stop_white_36dp);
            return;
        }
        this.playbackButton.setImageResource(R.drawable.ic_play_arrow_white_36dp);

    }
        @Override
        public void onCreateOptionsMenu(Menu menu, MenuInflater menuInflater)  {
            try {
                menuInflater.inflate(R.menu.menu_radio_player, menu);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }


    @Override
    public void onViewCreated(View view, Bundle bundle) {
        // adManager is created only when getActivity() is non-null, which is why the lifecycle callbacks
        // null-check it.
        try {
            //load banner ads
            if (this.getActivity() != null) {
                // The ad view is assigned before AppHelper.loadBanner runs, so a failed load still
                // leaves it for the lifecycle callbacks.
                adManager = new AdView(this.getActivity());
                AppHelper.loadBanner(this.getActivity(), view, adManager);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
