/*
 * Pages the given entry query and reloads it whenever entries or the full-text table entries_fts
 * change.
 */
package feed.reader.app.data.dao;

import androidx.room.RoomSQLiteQuery;

public final class SearchEntriesFactory extends EntryDataSourceFactory {

    public SearchEntriesFactory(EntryDaoImpl dao, RoomSQLiteQuery query) {
        super(dao, query, "entries", "entries_fts");
    }
}
