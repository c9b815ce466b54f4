/*
 * Pages the given entry query and reloads it only on changes to the entries table.
 */
package feed.reader.app.data.dao;

import androidx.room.RoomSQLiteQuery;

public final class UnreadEntriesAscFactory extends EntryDataSourceFactory {

    public UnreadEntriesAscFactory(EntryDaoImpl dao, RoomSQLiteQuery query) {
        super(dao, query, "entries");
    }
}
