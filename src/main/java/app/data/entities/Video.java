package app.data.entities;

import androidx.room.ColumnInfo;
import androidx.room.Entity;
import androidx.room.PrimaryKey;

/**
 * A video of a YouTube type (channel or playlist), in the order the server gave it.
 */
@Entity(tableName = "videos")
public class Video {

    @PrimaryKey(autoGenerate = true)
    public int id;

    @ColumnInfo(name = "type_id")
    public int typeId;

    @ColumnInfo(name = "video_id")
    public String videoId;

    public String title;

    @ColumnInfo(name = "thumb_url")
    public String thumbUrl;

    @ColumnInfo(name = "published_at")
    public String publishedAt;
}
