/*
 * Room row for one address. The generated id orders a feed's urls, and feed_id links the row to a
 * Feed, which may have several.
 */
package app.data.model;

import androidx.room.ColumnInfo;
import androidx.room.Entity;
import androidx.room.PrimaryKey;

/**
 * An RSS address of a feed, relative to the remote-config setting "feed_server_url".
 */
@Entity(tableName = "feed_urls")
public class FeedUrl {

    @PrimaryKey(autoGenerate = true)
    public int id;

    @ColumnInfo(name = "feed_id")
    public int feedId;

    public String url;
}
