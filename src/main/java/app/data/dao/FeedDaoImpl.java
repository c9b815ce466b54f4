/*
 * Room access to the categories and feed tables. REPLACE inserts overwrite rows of equal id, so
 * the default feeds can be loaded again without conflicts. The clear queries empty a whole table.
 */
package app.data.dao;

import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;

import java.util.List;

import app.data.model.Category;
import app.data.model.Feed;

/**
 * Categories and the feeds in them.
 */
@Dao
public interface FeedDaoImpl {

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insertCategories(List<Category> categories);

    @Query("SELECT * FROM categories ORDER BY id")
    List<Category> getCategories();

    @Query("DELETE FROM categories")
    void clearCategories();

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insertFeeds(List<Feed> feeds);

    @Query("DELETE FROM feed")
    void clearFeeds();
}
