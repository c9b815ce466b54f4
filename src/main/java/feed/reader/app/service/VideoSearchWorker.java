/*
 * Background job that pages video search results from the server through LoadVideosTask.fetchPage.
 * enqueue starts it as unique work. A run with a query clears the stored results, remembers the
 * query in preferences and fetches from an empty token. A run without a query reads the remembered
 * query and the stored next-page token, and stops if that token is empty. The token that fetchPage
 * returns is stored for the next run.
 */
package feed.reader.app.service;

import android.content.Context;
import android.content.SharedPreferences;

import androidx.annotation.NonNull;
import androidx.work.Data;
import androidx.work.ExistingWorkPolicy;
import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkManager;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import java.net.URLEncoder;

import app.data.DataUtils;
import app.data.PrefsHelper;
import app.viewmodel.LoadVideosTask;
import feed.reader.app.MyApplication;
import timber.log.Timber;

/**
 * Searches the YouTube data server for videos: the input KEY_QUERY replaces the stored results
 * (videos of SEARCH_TYPE_ID) with its first page; without it the next page of the last search is
 * added, if there is one.
 */
public class VideoSearchWorker extends Worker {

    /** The type_id of the found videos (no youtube_types row has it) */
    public static final int SEARCH_TYPE_ID = -1;
    /**
     * Names the input value and is also the preferences key that keeps the last query.
     */
    public static final String KEY_QUERY = "video_search_query";

    public VideoSearchWorker(@NonNull Context context, @NonNull WorkerParameters params) {
        super(context, params);
    }

    /** Runs a search for query (null: the next page of the last one) as unique work named and tagged tag */
    public static void enqueue(WorkManager workManager, String tag, String query) {
        // REPLACE cancels any unfinished work of the same name, so the newest request takes its
        // place.
        workManager.beginUniqueWork(tag, ExistingWorkPolicy.REPLACE,
                new OneTimeWorkRequest.Builder(VideoSearchWorker.class).addTag(tag)
                        .setInputData(new Data.Builder().putString(KEY_QUERY, query).build()).build())
                .enqueue();
    }

    @NonNull
    @Override
    public Result doWork() {
        Context context = getApplicationContext();
        SharedPreferences prefs = DataUtils.prefs(context);
        String query = getInputData().getString(KEY_QUERY);
        // one page at a time, so the same token is never fetched twice
        synchronized (VideoSearchWorker.class) {
            // An empty token asks for the first page.
            String token = "";
            if (query == null) {
                // The remembered query, or empty if none was ever stored.
                query = prefs.getString(KEY_QUERY, "");
                token = PrefsHelper.getTypeString(context, SEARCH_TYPE_ID);
                // An empty stored token means there is no further page to load, so the run ends
                // with nothing to do.
                if (token.isEmpty()) {
                    return Result.success();
                }
            } else {
                ((MyApplication) context).getRepository().database.youtubeDao().clearVideos(SEARCH_TYPE_ID);
                prefs.edit().putString(KEY_QUERY, query).apply();
            }
            try {
                // If encoding, fetching or storing throws, the run fails and the stored token is
                // left as it was, so the same page can be asked for again.
                PrefsHelper.setTypeString(context, SEARCH_TYPE_ID, LoadVideosTask.fetchPage(context,
                        "search?q=" + URLEncoder.encode(query, "UTF-8"), SEARCH_TYPE_ID, token));
                return Result.success();
            } catch (Exception ex) {
                Timber.e(ex);
                return Result.failure();
            }
        }
    }
}
