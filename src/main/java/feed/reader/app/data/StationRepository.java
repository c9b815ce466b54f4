/*
 * Wraps the database's DAOs behind plain methods; each call runs on the caller's thread, so
 * callers on the main thread rely on MyApplication allowing main thread queries.
 */
package feed.reader.app.data;

import java.util.List;

import app.data.entities.YoutubeType;
import app.data.model.Category;

/**
 * The one way into the stored data.
 */
public class StationRepository {

    /**
     * The database is public, so code such as LoadVideosTask and EntrySearchViewModel reaches the
     * DAOs directly, past these methods.
     */
    public final AppDatabase database;

    public StationRepository(AppDatabase database) {
        this.database = database;
    }

    public List<Category> getCategories() {
        return database.feedDao().getCategories();
    }

    public void clearCategories() {
        database.feedDao().clearCategories();
    }

    public void clearFeeds() {
        database.feedDao().clearFeeds();
    }

    public void clearFeedUrls() {
        database.feedUrlDao().clearFeedUrls();
    }

    public List<YoutubeType> getYoutubeTypes() {
        return database.youtubeDao().getTypes();
    }

    /** The urls of the entries opened since the last "mark all as read". */
    public List<String> loadItems() {
        return database.stationDao().loadItems();
    }

    /**
     * Passes the flag and the url list to stationDao unchanged.
     */
    public void updateItems(int isRecentRead, List<String> urls) {
        database.stationDao().updateItems(isRecentRead, urls);
    }
}
