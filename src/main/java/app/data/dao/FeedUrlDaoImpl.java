/*
 * Room access to feed addresses. The plain insert adds rows with generated ids, so inserting the
 * same list twice stores it twice unless clearFeedUrls runs first.
 */
package app.data.dao;

import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.Query;

import java.util.List;

import app.data.model.FeedUrl;

@Dao
public interface FeedUrlDaoImpl {

    @Insert
    void insertFeedUrls(List<FeedUrl> urls);

    @Query("DELETE FROM feed_urls")
    void clearFeedUrls();

    /** The urls of one feed. */
    @Query("SELECT * FROM feed_urls WHERE feed_id = :feedId ORDER BY id")
    List<FeedUrl> getFeedUrls(int feedId);

    /** The urls of every feed in a category. */
    @Query("SELECT * FROM feed_urls WHERE feed_id IN (SELECT id FROM feed WHERE category_id = :categoryId) ORDER BY id")
    List<FeedUrl> getCategoryFeedUrls(int categoryId);
}
