/*
 * Background job that fetches the server's search feed for the input query and swaps the results
 * into the database. It builds the URL from remote config and reuses FeedSyncWorker's encode and
 * fetch, parsing the items with feed id 0.
 */
package feed.reader.app.service;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

import java.io.IOException;

import feed.reader.app.MyApplication;
import timber.log.Timber;

/**
 * Fetches remote-config "feed_server_url"'s search feed for the input "search_query" and puts
 * its items in place of the rows of entry_search.
 */
public class FeedSearchWorker extends Worker {

    public FeedSearchWorker(@NonNull Context context, @NonNull WorkerParameters params) {
        super(context, params);
    }

    @NonNull
    @Override
    public Result doWork() {
        // A null query is encoded as empty, which gives a bare "?q=".
        String url = FirebaseRemoteConfig.getInstance().getString("feed_server_url")
                + "/search?q=" + FeedSyncWorker.encode(getInputData().getString("search_query"));
        // A network or read failure ends the run as failed, and replaceSearchEntries is never
        // reached, so the stored results stay as they were.
        try {
            ((MyApplication) getApplicationContext()).getRepository().database.entryDao()
                    .replaceSearchEntries(FeedSyncWorker.fetch(url, 0));
            return Result.success();
        } catch (IOException e) {
            Timber.e(e, "Could not fetch %s", url);
            return Result.failure();
        }
    }
}
