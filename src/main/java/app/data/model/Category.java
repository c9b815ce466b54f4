/*
 * Room category row, keyed by the id given in the feed JSON.
 */
package app.data.model;

import androidx.room.Entity;
import androidx.room.PrimaryKey;

@Entity(tableName = "categories")
public class Category {

    @PrimaryKey
    public int id;

    public String name;
}
