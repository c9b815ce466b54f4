/*
 * Runs one paging step for a channel or playlist: run reads the page token stored for the type and
 * stops when every page is stored; otherwise fetchPage downloads and stores a page, and run saves
 * the token it returns. An empty token means the first page while no videos are stored and the end
 * of the list once some are. viewModel.loading is posted true before the fetch and false after it.
 */
package app.viewmodel;

import android.content.Context;

import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Scanner;

import app.data.PrefsHelper;
import app.data.entities.Video;
import feed.reader.app.MyApplication;
import timber.log.Timber;

/**
 * Fetches the next page of a channel's or playlist's videos from the YouTube data server into the
 * database: the first page while the type has no videos, later the page its stored token names.
 */
public final class LoadVideosTask implements Runnable {

    public final YoutubeViewModel viewModel;
    public final boolean isChannel;
    public final int typeId;
    public final String uniqueId;

    public LoadVideosTask(YoutubeViewModel viewModel, boolean isChannel, int typeId, String uniqueId) {
        this.viewModel = viewModel;
        this.isChannel = isChannel;
        this.typeId = typeId;
        this.uniqueId = uniqueId;
    }

    @Override
    public void run() {
        Context context = viewModel.getApplication();
        // one page at a time, so no page is fetched twice
        synchronized (viewModel) {
            // RefreshVideosTask clears videos while holding the same lock, so a clear never
            // interleaves with a fetch here.
            String token = PrefsHelper.getTypeString(context, typeId);
            // For example, an empty token with 12 stored videos means the last page is in and the
            // task ends, while an empty token with none stored requests page one.
            if (token.isEmpty() && viewModel.repository.database.youtubeDao().countVideos(typeId) > 0) {
                return;
            }
            // postValue is used because this runs off the main thread; the false below is posted
            // whether or not the fetch fails.
            viewModel.loading.postValue(true);
            try {
                // For example, a channel with id abc gives "search?order=date&channelId=abc", and
                // a playlist with that id gives "playlistItems?playlistId=abc".
                String query = (isChannel ? "search?order=date&channelId=" : "playlistItems?playlistId=") + uniqueId;
                // The new token is saved only after fetchPage returns, so a failed fetch keeps the
                // old token and the next run retries the same page.
                PrefsHelper.setTypeString(context, typeId, fetchPage(context, query, typeId, token));
            } catch (Exception ex) {
                Timber.e(ex);
            }
            viewModel.loading.postValue(false);
        }
    }

    /**
     * Gets [youtube_server_url]/[query]&pageToken=[pageToken], stores its items as videos of typeId
     * and returns the next page's token ("" after the last page).
     */
    public static String fetchPage(Context context, String query, int typeId, String pageToken)
            throws IOException, JSONException {
        // URLEncoder form-encodes the token, so characters such as + or = can't change the query.
        URL url = new URL(FirebaseRemoteConfig.getInstance().getString("youtube_server_url") + "/" + query
                + "&pageToken=" + URLEncoder.encode(pageToken, "UTF-8"));
        JSONObject answer;
        try (InputStream in = url.openStream()) {
            // The "\\A" delimiter makes next read the whole response body as one JSON string.
            answer = new JSONObject(new Scanner(in, "UTF-8").useDelimiter("\\A").next());
        }
        JSONArray items = answer.getJSONArray("items");
        List<Video> videos = new ArrayList<>();
        for (int i = 0; i < items.length(); i++) {
            JSONObject snippet = items.getJSONObject(i).getJSONObject("snippet");
            // search items name the video in id, playlist items in snippet.resourceId
            JSONObject id = items.getJSONObject(i).optJSONObject("id");
            Video video = new Video();
            video.typeId = typeId;
            // optJSONObject returns null when id is missing or isn't an object, which sends the
            // lookup to snippet.resourceId.
            video.videoId = (id != null ? id : snippet.getJSONObject("resourceId")).getString("videoId");
            // A missing snippet, title or medium thumbnail throws JSONException before anything is
            // inserted, so none of that page is stored.
            video.title = snippet.getString("title");
            video.publishedAt = snippet.optString("publishedAt");
            // The null default leaves thumbUrl null when the medium thumbnail has no url.
            video.thumbUrl = snippet.getJSONObject("thumbnails").getJSONObject("medium").optString("url", null);
            videos.add(video);
        }
        ((MyApplication) context.getApplicationContext()).getRepository().database.youtubeDao().insertVideos(videos);
        // optString gives "" when nextPageToken is absent, and run then treats that as the end of
        // the list.
        return answer.optString("nextPageToken");
    }
}
