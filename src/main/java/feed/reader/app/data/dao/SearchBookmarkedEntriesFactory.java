/*
 * Pages the given entry query and reloads it when the entries table or its full-text index
 * entries_fts changes.
 */
package feed.reader.app.data.dao;

import androidx.room.RoomSQLiteQuery;

public final class SearchBookmarkedEntriesFactory extends EntryDataSourceFactory {

    public SearchBookmarkedEntriesFactory(EntryDaoImpl dao, RoomSQLiteQuery query) {
        super(dao, query, "entries", "entries_fts");
    }
}
