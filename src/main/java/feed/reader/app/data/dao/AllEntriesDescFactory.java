/*
 * Passes the dao, the query and the table entries to EntryDataSourceFactory and adds nothing else.
 */
package feed.reader.app.data.dao;

import androidx.room.RoomSQLiteQuery;

public final class AllEntriesDescFactory extends EntryDataSourceFactory {

    public AllEntriesDescFactory(EntryDaoImpl dao, RoomSQLiteQuery query) {
        super(dao, query, "entries");
    }
}
