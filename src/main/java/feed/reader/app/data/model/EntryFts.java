/*
 * Room FTS4 table that mirrors the title and excerpt columns of entries for full-text matching.
 */
package feed.reader.app.data.model;

import androidx.room.Entity;
import androidx.room.Fts4;

/**
 * Full-text index over the entries' title and excerpt; its docid is the entry's id.
 */
@Fts4(contentEntity = Entry.class)
@Entity(tableName = "entries_fts")
public class EntryFts {

    public String title;

    public String excerpt;
}
