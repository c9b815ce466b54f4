/*
 * Room entity whose column names are the ones EntryDataSourceFactory reads by name; EntryFts
 * indexes its title and excerpt.
 */
package feed.reader.app.data.model;

import androidx.room.ColumnInfo;
import androidx.room.Entity;
import androidx.room.PrimaryKey;

/**
 * One news item of a feed. The flags are 0 or 1.
 */
@Entity(tableName = "entries")
public class Entry {

    /**
     * Room treats 0 as unset and lets SQLite assign the id on insert.
     */
    @PrimaryKey(autoGenerate = true)
    public int id;

    @ColumnInfo(name = "feed_id")
    public int feedId;

    public String title;

    /**
     * The feed's date text as given; dateMillis holds its parsed time, or the fetch time when
     * parsing failed (see FeedSyncWorker.parseFeed).
     */
    public String date;

    @ColumnInfo(name = "date_millis")
    public long dateMillis;

    public String url;

    @ColumnInfo(name = "thumb_url")
    public String thumbUrl;

    public String excerpt;

    @ColumnInfo(name = "is_unread")
    public int isUnread;

    @ColumnInfo(name = "is_recent_read")
    public int isRecentRead;

    @ColumnInfo(name = "is_bookmarked")
    public int isBookmarked;
}
