/*
 * Room row for a channel or playlist. The unique index on unique_id makes a second insert of the
 * same value conflict, and YoutubeDao's REPLACE turns that conflict into an overwrite.
 */
package app.data.entities;

import androidx.room.ColumnInfo;
import androidx.room.Entity;
import androidx.room.Index;
import androidx.room.PrimaryKey;

/**
 * A YouTube channel (isChannel 1) or playlist (0) the app lists videos of.
 */
@Entity(tableName = "youtube_types", indices = @Index(value = "unique_id", unique = true))
public class YoutubeType {

    @PrimaryKey(autoGenerate = true)
    public int id;

    @ColumnInfo(name = "unique_id")
    public String uniqueId;

    public String title;

    @ColumnInfo(name = "is_channel")
    public int isChannel;
}
