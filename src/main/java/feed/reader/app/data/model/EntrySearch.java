package feed.reader.app.data.model;

import androidx.room.Entity;

/**
 * A search result: the columns of an entry, kept in their own table.
 */
@Entity(tableName = "entry_search")
public class EntrySearch extends Entry {
}
