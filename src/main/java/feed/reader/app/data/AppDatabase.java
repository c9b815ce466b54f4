/*
 * Declares the Room database behind the repository, with tables for entries and their full-text
 * and search copies, categories, feeds, feed urls, YouTube types and videos, and one DAO getter
 * for each area.
 */
package feed.reader.app.data;

import androidx.room.Database;
import androidx.room.RoomDatabase;

import app.data.dao.FeedDaoImpl;
import app.data.dao.FeedUrlDaoImpl;
import app.data.dao.YoutubeDao;
import app.data.db.StationDatabase;
import app.data.entities.Video;
import app.data.entities.YoutubeType;
import app.data.model.Category;
import app.data.model.Feed;
import app.data.model.FeedUrl;
import feed.reader.app.data.dao.EntryDaoImpl;
import feed.reader.app.data.model.Entry;
import feed.reader.app.data.model.EntryFts;
import feed.reader.app.data.model.EntrySearch;

/**
 * The database is at version 1 and exports no schema; changing an entity needs a version bump and
 * a migration, or Room fails when it opens the database.
 */
@Database(entities = {Entry.class, EntryFts.class, EntrySearch.class, Category.class, Feed.class,
        FeedUrl.class, YoutubeType.class, Video.class}, version = 1, exportSchema = false)
public abstract class AppDatabase extends RoomDatabase {

    public abstract EntryDaoImpl entryDao();

    public abstract FeedDaoImpl feedDao();

    public abstract FeedUrlDaoImpl feedUrlDao();

    public abstract StationDatabase stationDao();

    public abstract YoutubeDao youtubeDao();
}
