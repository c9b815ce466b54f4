/*
 * Pages the given entry query and reloads it only when the entries table changes.
 */
package feed.reader.app.data.dao;

import androidx.room.RoomSQLiteQuery;

public final class UnreadEntriesDescFactory extends EntryDataSourceFactory {

    public UnreadEntriesDescFactory(EntryDaoImpl dao, RoomSQLiteQuery query) {
        super(dao, query, "entries");
    }
}
