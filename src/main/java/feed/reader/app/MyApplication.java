/*
 * Creates the app's shared objects: Firebase and its remote config defaults at start, and, on
 * first request, one Room database behind one StationRepository. The executors and the WorkManager
 * configuration are handed out to whoever asks.
 */
package feed.reader.app;

import android.app.Application;

import androidx.annotation.NonNull;
import androidx.room.Room;
import androidx.work.Configuration;

import com.daily.ghananewsheadlinesapp.R;
import com.google.firebase.FirebaseApp;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

import feed.reader.app.data.AppDatabase;
import feed.reader.app.data.StationRepository;

/**
 * Holds the one repository and the executors; WorkManager starts on its first use with this
 * configuration.
 */
public class MyApplication extends Application implements Configuration.Provider {

    private StationRepository repository;
    private final AppExecutors executors = new AppExecutors();

    @Override
    public void onCreate() {
        super.onCreate();
        FirebaseApp.initializeApp(this);
        // Remote config values fall back to the defaults in this resource for keys that aren't
        // otherwise set.
        FirebaseRemoteConfig.getInstance().setDefaultsAsync(R.xml.remote_config_defaults);
    }

    /**
     * synchronized makes concurrent first calls build only a single database and repository.
     */
    public synchronized StationRepository getRepository() {
        if (repository == null) {
            repository = new StationRepository(Room.databaseBuilder(this, AppDatabase.class, "feeds.db")
                    .allowMainThreadQueries()
                    .build());
        }
        return repository;
    }

    public AppExecutors getExecutors() {
        return executors;
    }

    @NonNull
    @Override
    public Configuration getWorkManagerConfiguration() {
        return new Configuration.Builder().build();
    }
}
