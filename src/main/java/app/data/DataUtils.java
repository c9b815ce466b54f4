/*
 * Wraps the default SharedPreferences for the news lists' settings and reads one language's
 * default feed data from JSON into Room entities. Every getter supplies a default for the unset
 * case. Every setter writes with apply(), so the in-memory value changes at once and the disk
 * write happens asynchronously. The KEY_ constants are public so preference listeners can compare
 * a changed key against them. parseFeeds inserts the categories itself but only returns the feeds,
 * so storing those feeds and the results of parseFeedUrls is left to the caller.
 */
package app.data;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

import app.data.model.Category;
import app.data.model.Feed;
import app.data.model.FeedUrl;
import feed.reader.app.data.AppDatabase;

/**
 * The news lists' settings on the default shared preferences, and the reading of a language's
 * default feeds (see assets/default_feeds.json).
 */
public final class DataUtils {

    /**
     * Listeners compare changed keys with these values, so renaming one loses the saved value and
     * breaks those comparisons.
     */
    public static final String KEY_LAYOUT_TYPE = "layout_type";
    public static final String KEY_ENTRY_STATE = "entries_filter";
    public static final String KEY_SORT_BY_DATE = "sort_by_date";
    public static final String KEY_FEED_LANGUAGE = "feed_language";
    public static final String KEY_TAB_RESELECTED = "tab_reselected";

    private DataUtils() {
    }

    /**
     * Every other method goes through this, so all settings here and in Prefs and PrefsHelper
     * share the one default preferences file.
     */
    public static SharedPreferences prefs(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context);
    }

    /**
     * SharedPreferences holds registered listeners weakly, so the caller must keep its own
     * reference or the listener may stop being called.
     */
    public static void registerPreferenceListener(Context context, SharedPreferences.OnSharedPreferenceChangeListener listener) {
        prefs(context).registerOnSharedPreferenceChangeListener(listener);
    }

    /**
     * Must receive the same instance that was registered, or nothing is removed.
     */
    public static void unregisterPreferenceListener(Context context, SharedPreferences.OnSharedPreferenceChangeListener listener) {
        prefs(context).unregisterOnSharedPreferenceChangeListener(listener);
    }

    /** "layout_type_list", "layout_type_double" or "layout_type_large". */
    public static String getLayoutType(Context context) {
        return prefs(context).getString(KEY_LAYOUT_TYPE, "layout_type_list");
    }

    public static void setLayoutType(Context context, String layoutType) {
        prefs(context).edit().putString(KEY_LAYOUT_TYPE, layoutType).apply();
    }

    /** "all_entries" or "unread". */
    public static String getEntryState(Context context) {
        return prefs(context).getString(KEY_ENTRY_STATE, "all_entries");
    }

    public static void setEntryState(Context context, String state) {
        prefs(context).edit().putString(KEY_ENTRY_STATE, state).apply();
    }

    /** True lists the oldest entries first. */
    public static boolean isSortByDate(Context context) {
        return prefs(context).getBoolean(KEY_SORT_BY_DATE, false);
    }

    /** The id of the chosen entry of "defaults"; "" until one is chosen. */
    public static String getFeedLanguage(Context context) {
        return prefs(context).getString(KEY_FEED_LANGUAGE, "");
    }

    public static void setFeedLanguage(Context context, String code) {
        prefs(context).edit().putString(KEY_FEED_LANGUAGE, code).apply();
    }

    /** Flips KEY_TAB_RESELECTED, so every listener hears of each reselection. */
    public static void notifyTabReselected(Context context) {
        // Reads and then writes the inverted value: change listeners fire only when a stored value
        // actually differs, so writing a constant true would notify just once. For example, the
        // first reselection writes true and the second writes false, and each write notifies.
        SharedPreferences prefs = prefs(context);
        prefs.edit().putBoolean(KEY_TAB_RESELECTED, !prefs.getBoolean(KEY_TAB_RESELECTED, false)).apply();
    }

    /** True only the first time it is asked: a first start loads the default feeds once. */
    public static boolean takeFirstStart(Context context) {
        // Reads before clearing. The first call ever returns true and stores false, and every
        // later call returns false.
        boolean first = prefs(context).getBoolean("is_first_start", true);
        prefs(context).edit().putBoolean("is_first_start", false).apply();
        return first;
    }

    public static void setDefaultFeedsVersion(Context context, int version) {
        prefs(context).edit().putInt("default_feeds_version", version).apply();
    }

    /** Whether the entries of a category (or source) were fetched once. */
    public static void setCategoryLoaded(Context context, int id, boolean loaded) {
        // The id is appended to the key, so each category keeps its own flag; id 7, for example,
        // is stored as is_category_refreshed_7.
        prefs(context).edit().putBoolean("is_category_refreshed_" + id, loaded).apply();
    }

    public static void setCategoryPage(Context context, int id, int page) {
        // Same per-id keying as the loaded flag, so id 7's page lives under category_page_7.
        prefs(context).edit().putInt("category_page_" + id, page).apply();
    }

    /** Stores the language's categories and returns its feeds. */
    public static List<Feed> parseFeeds(AppDatabase database, JSONObject language) throws JSONException {
        List<Category> categories = new ArrayList<>();
        // getJSONArray throws JSONException when "categories" is missing, and that happens before
        // anything is inserted.
        JSONArray array = language.getJSONArray("categories");
        for (int i = 0; i < array.length(); i++) {
            Category category = new Category();
            category.id = array.getJSONObject(i).getInt("id");
            category.name = array.getJSONObject(i).getString("name");
            categories.add(category);
        }
        // The insert uses REPLACE, so parsing the same language again overwrites categories of
        // equal id instead of failing.
        database.feedDao().insertCategories(categories);

        List<Feed> feeds = new ArrayList<>();
        // If "feeds" is missing or malformed, the exception comes after the categories have
        // already been inserted.
        array = language.getJSONArray("feeds");
        for (int i = 0; i < array.length(); i++) {
            Feed feed = new Feed();
            feed.id = array.getJSONObject(i).getInt("id");
            feed.categoryId = array.getJSONObject(i).getInt("category_id");
            feed.title = array.getJSONObject(i).getString("title");
            feeds.add(feed);
        }
        return feeds;
    }

    /**
     * Only builds the list. Each FeedUrl id stays 0, so Room generates one when the list is
     * inserted.
     */
    public static List<FeedUrl> parseFeedUrls(JSONObject language) throws JSONException {
        List<FeedUrl> urls = new ArrayList<>();
        JSONArray array = language.getJSONArray("feed_urls");
        for (int i = 0; i < array.length(); i++) {
            FeedUrl url = new FeedUrl();
            url.feedId = array.getJSONObject(i).getInt("feed_id");
            url.url = array.getJSONObject(i).getString("url");
            urls.add(url);
        }
        return urls;
    }
}
