/*
 * Room row for a source. Its id and category_id come from the JSON, and category_id links it to a
 * Category.
 */
package app.data.model;

import androidx.room.ColumnInfo;
import androidx.room.Entity;
import androidx.room.PrimaryKey;

/**
 * A news source; its entries carry its id as feed_id.
 */
@Entity(tableName = "feed")
public class Feed {

    @PrimaryKey
    public int id;

    @ColumnInfo(name = "category_id")
    public int categoryId;

    public String title;
}
