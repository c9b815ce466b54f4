// Stands in for the YouTube Data API v3 server (not reachable here): answers a channel's videos
// (search?channelId=), a playlist's items (playlistItems?playlistId=) and a video search (search?q=)
// on 127.0.0.1 from the JSON files of a data folder (channels/<id>.json, playlists/<id>.json: arrays of
// {"videoId","title","publishedAt","thumbnail"}), 5 a page; a pageToken is the
// index of the page's first item.
package server;

import com.sun.net.httpserver.HttpExchange;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.IOException;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import static java.nio.charset.StandardCharsets.UTF_8;

public final class YoutubeDataServer extends StubServer {

    private YoutubeDataServer(int port, File dataDir) throws IOException {
        super(port, dataDir);
    }

    public static YoutubeDataServer start(int port, File dataDir) throws IOException {
        return new YoutubeDataServer(port, dataDir);
    }

    @Override
    protected void handle(HttpExchange exchange) throws IOException {
        Map<String, String> params = new HashMap<>();
        String query = exchange.getRequestURI().getRawQuery();
        for (String pair : query == null ? new String[0] : query.split("&")) {
            String[] parts = pair.split("=", 2);
            params.put(parts[0], parts.length > 1 ? URLDecoder.decode(parts[1], UTF_8) : "");
        }
        String path = exchange.getRequestURI().getPath();
        int status = 200;
        String body = null;
        try {
            boolean playlist = path.equals("/playlistItems");
            JSONArray videos = playlist ? read("playlists", params.get("playlistId"))
                    : params.containsKey("channelId") ? read("channels", params.get("channelId"))
                    : path.equals("/search") ? search(params.getOrDefault("q", "").toLowerCase()) : null;
            if (videos == null) {
                status = 404;
            } else {
                body = page(videos, playlist, params).toString();
            }
        } catch (JSONException e) {
            status = 500;
            body = e.toString();
        }
        send(exchange, status, "application/json", body);
    }

    private JSONArray read(String folder, String id) throws IOException, JSONException {
        File file = new File(new File(dataDir, folder), id + ".json");
        return file.isFile() ? new JSONArray(Files.readString(file.toPath())) : null;
    }

    /** The videos of every channel and playlist whose title holds the (lower case) query, each once. */
    private JSONArray search(String query) throws IOException, JSONException {
        Map<String, JSONObject> found = new LinkedHashMap<>();
        for (String folder : new String[]{"channels", "playlists"}) {
            String[] names = new File(dataDir, folder).list();
            if (names == null) continue;
            Arrays.sort(names);
            for (String name : names) {
                JSONArray videos = read(folder, name.replaceFirst("\\.json$", ""));
                for (int i = 0; videos != null && i < videos.length(); i++) {
                    JSONObject video = videos.getJSONObject(i);
                    if (video.getString("title").toLowerCase().contains(query)) {
                        found.putIfAbsent(video.getString("videoId"), video);
                    }
                }
            }
        }
        return new JSONArray(found.values());
    }

    private static JSONObject page(JSONArray videos, boolean playlist, Map<String, String> params) throws JSONException {
        String token = params.getOrDefault("pageToken", "");
        int start = token.isEmpty() ? 0 : Integer.parseInt(token);
        int end = Math.min(videos.length(), start + 5);
        JSONArray items = new JSONArray();
        for (int i = start; i < end; i++) {
            JSONObject video = videos.getJSONObject(i);
            JSONObject id = new JSONObject().put("videoId", video.getString("videoId"));
            JSONObject snippet = new JSONObject().put("title", video.getString("title"))
                    .put("publishedAt", video.optString("publishedAt"))
                    .put("thumbnails", new JSONObject().put("medium", new JSONObject().put("url", video.opt("thumbnail"))));
            // playlist items carry their own id and name the video in snippet.resourceId
            items.put(playlist ? new JSONObject().put("id", params.get("playlistId") + "." + i)
                    .put("snippet", snippet.put("resourceId", id)) : new JSONObject().put("id", id).put("snippet", snippet));
        }
        JSONObject answer = new JSONObject().put("items", items);
        return end < videos.length() ? answer.put("nextPageToken", String.valueOf(end)) : answer;
    }
}
