/*
 * Hosts PlaylistListFragment as the whole window content, with the app theme applied before
 * creation.
 */
package feed.reader.app.ui.activities;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import app.ui.entrylist.PlaylistListFragment;
import app.ui.theme.AppTheme;

/**
 * Screen searching YouTube videos; hosts PlaylistListFragment
 */
public class YoutubeSearchActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Applied before super.onCreate so the views created from there on use the chosen theme.
        AppTheme.apply(this);
        super.onCreate(savedInstanceState);
        // On recreation the fragment manager restores the existing fragment, so a new one is added
        // only the first time.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .replace(android.R.id.content, new PlaylistListFragment()).commit();
        }
    }
}
