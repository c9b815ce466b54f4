/*
 * Background job that downloads RSS items and inserts them into the entries table. doWork picks
 * the feed URLs to read: one search URL built on the spot, every feed of a category, or one feed's
 * URLs. It prefixes each with the remote-config server URL and calls fetch, which opens the
 * connection and passes the stream to parseFeed, which turns each item element into an unread
 * Entry. Feeds are fetched one after another on the worker thread. A failing feed is logged and
 * skipped, so the run always reports success; encode, fetch and parseFeed are also used by
 * FeedSearchWorker.
 */
package feed.reader.app.service;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.work.Data;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.parser.Parser;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import app.data.dao.FeedUrlDaoImpl;
import app.data.model.FeedUrl;
import feed.reader.app.MyApplication;
import feed.reader.app.data.AppDatabase;
import feed.reader.app.data.model.Entry;
import timber.log.Timber;

/**
 * Fetches the RSS feeds of the input "id" (a feed, or with "is_category" every feed of that
 * category) from remote-config "feed_server_url" and stores their new items unread; with
 * "is_search" it fetches that server's search for "search_query" instead, as items of feed "id".
 */
public class FeedSyncWorker extends Worker {

    public FeedSyncWorker(@NonNull Context context, @NonNull WorkerParameters params) {
        super(context, params);
    }

    @NonNull
    @Override
    public Result doWork() {
        Data input = getInputData();
        // A missing id reads as 0.
        int id = input.getInt("id", 0);
        AppDatabase database = ((MyApplication) getApplicationContext()).getRepository().database;
        FeedUrlDaoImpl feedUrlDao = database.feedUrlDao();
        List<FeedUrl> feedUrls;
        // The search branch needs no database lookup: its one FeedUrl is built here with a path
        // only, so it is appended to the server URL just as the stored ones are.
        if (input.getBoolean("is_search", false)) {
            FeedUrl search = new FeedUrl();
            search.feedId = id;
            search.url = "/search?q=" + encode(input.getString("search_query"));
            feedUrls = Collections.singletonList(search);
        } else {
            feedUrls = input.getBoolean("is_category", false)
                    ? feedUrlDao.getCategoryFeedUrls(id) : feedUrlDao.getFeedUrls(id);
        }
        String server = FirebaseRemoteConfig.getInstance().getString("feed_server_url");
        for (FeedUrl feedUrl : feedUrls) {
            try {
                // Inserting feed by feed means feeds fetched before a failure keep their new
                // entries.
                database.entryDao().insertNewEntries(fetch(server + feedUrl.url, feedUrl.feedId));
            } catch (IOException e) {
                Timber.e(e, "Could not fetch %s", feedUrl.url);
            }
        }
        // Success is reported even when every fetch failed; failures show only in the log.
        return Result.success();
    }

    /**
     * URL-encodes text for a query string, treating null as empty; for example "a b&c" becomes
     * "a+b%26c". UTF-8 is a charset every Java platform supports, so the catch is not expected to
     * run.
     */
    public static String encode(String text) {
        try {
            return URLEncoder.encode(text == null ? "" : text, "UTF-8");
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /** GETs an RSS document and returns its items as entries of feedId. */
    public static List<Entry> fetch(String url, int feedId) throws IOException {
        // An HTTP error status or a connection failure surfaces from getInputStream as an
        // IOException to the caller.
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try (InputStream in = connection.getInputStream()) {
            return parseFeed(in, feedId);
        } finally {
            // Runs after the stream is closed, whether parsing succeeded or threw.
            connection.disconnect();
        }
    }

    /**
     * The items of an RSS document as unread entries of feedId: title, link, pubDate, the
     * description's plain text as excerpt, and the item's thumbnail (media:thumbnail,
     * media:content, an image enclosure, or else the description's first image) where it has one.
     */
    public static List<Entry> parseFeed(InputStream in, int feedId) throws IOException {
        // The XML parser keeps tag names such as pubDate and media:thumbnail as written, and the
        // selectors below depend on that.
        Document document = Jsoup.parse(in, "UTF-8", "", Parser.xmlParser());
        // Made per call because SimpleDateFormat is not thread-safe; Locale.US makes English day
        // and month names parse on any device locale.
        SimpleDateFormat rfc822 = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss zzz", Locale.US);
        List<Entry> entries = new ArrayList<>();
        for (Element item : document.select("item")) {
            Entry entry = new Entry();
            entry.feedId = feedId;
            // "> title" matches only direct children of the item, so nested elements with the same
            // name are skipped; a missing element gives an empty string.
            entry.title = item.select("> title").text();
            entry.url = item.select("> link").text();
            entry.date = item.select("> pubDate").text();
            try {
                // An empty or differently formatted pubDate throws ParseException, and the entry
                // then gets the current time, so its ordering reflects when it was fetched.
                entry.dateMillis = rfc822.parse(entry.date).getTime();
            } catch (ParseException e) {
                entry.dateMillis = System.currentTimeMillis();
            }
            // The description text is itself HTML (escaped in the feed), so it is parsed again to
            // get plain text and its img tags.
            Document description = Jsoup.parse(item.select("> description").text());
            entry.excerpt = description.text();
            // The first element in document order that matches any of the three selectors wins;
            // "media|thumbnail" is jsoup's syntax for the namespaced tag media:thumbnail.
            Element image = item.selectFirst("media|thumbnail, media|content, enclosure[type^=image]");
            // Without such an element this takes the src of the description's first img, or an
            // empty string when there is none.
            entry.thumbUrl = image != null ? image.attr("url") : description.select("img").attr("src");
            // New items always start unread; the other flags keep 0.
            entry.isUnread = 1;
            entries.add(entry);
        }
        return entries;
    }
}
