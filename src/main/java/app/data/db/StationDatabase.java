/*
 * A Room DAO that keeps the database it was built with. loadItems returns the urls of rows flagged
 * is_recent_read, and updateItems sets that flag to the given value for every url in the list.
 */
package app.data.db;

import androidx.room.Dao;
import androidx.room.Query;
import androidx.room.RoomDatabase;

import java.util.List;

/**
 * Read marks: the "mark all as read" query runs on db; entries opened since (is_recent_read)
 * are then let go of the unread list.
 */
@Dao
public abstract class StationDatabase {

    public final RoomDatabase db;

    public StationDatabase(RoomDatabase db) {
        this.db = db;
    }

    @Query("SELECT url FROM entries WHERE is_recent_read = 1")
    public abstract List<String> loadItems();

    @Query("UPDATE entries SET is_recent_read = :isRecentRead WHERE url IN (:urls)")
    public abstract void updateItems(int isRecentRead, List<String> urls);
}
