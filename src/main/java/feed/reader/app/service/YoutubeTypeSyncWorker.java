/*
 * Background job that reads the remote-config JSON array "youtube_types" and writes one
 * YoutubeType per element through youtubeDao().insertTypes. Each element must carry unique_id,
 * title and is_channel. The list is inserted in one call, and only after the whole array has
 * parsed.
 */
package feed.reader.app.service;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

import app.data.entities.YoutubeType;
import feed.reader.app.MyApplication;
import timber.log.Timber;

/**
 * Stores the YouTube channels and playlists the app offers (remote-config "youtube_types")
 */
public class YoutubeTypeSyncWorker extends Worker {

    public YoutubeTypeSyncWorker(@NonNull Context context, @NonNull WorkerParameters params) {
        super(context, params);
    }

    @NonNull
    @Override
    public Result doWork() {
        try {
            // An empty or malformed config string throws JSONException here, so nothing is
            // inserted.
            JSONArray array = new JSONArray(FirebaseRemoteConfig.getInstance().getString("youtube_types"));
            List<YoutubeType> types = new ArrayList<>();
            for (int i = 0; i < array.length(); i++) {
                JSONObject item = array.getJSONObject(i);
                YoutubeType type = new YoutubeType();
                // getString and getInt throw on a missing key, which fails the whole run instead
                // of storing part of the list.
                type.uniqueId = item.getString("unique_id");
                type.title = item.getString("title");
                type.isChannel = item.getInt("is_channel");
                types.add(type);
            }
            ((MyApplication) getApplicationContext()).getRepository().database.youtubeDao().insertTypes(types);
            return Result.success();
        } catch (JSONException ex) {
            Timber.e(ex);
            return Result.failure();
        }
    }
}
