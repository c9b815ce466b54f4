/*
 * Passes the dao, the query and the table entries to EntryDataSourceFactory and adds nothing
 * further.
 */
package feed.reader.app.data.dao;

import androidx.room.RoomSQLiteQuery;

public final class BookmarkedEntriesAscFactory extends EntryDataSourceFactory {

    public BookmarkedEntriesAscFactory(EntryDaoImpl dao, RoomSQLiteQuery query) {
        super(dao, query, "entries");
    }
}
