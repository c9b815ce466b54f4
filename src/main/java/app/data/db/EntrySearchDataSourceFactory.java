/*
 * Paging source over the given entry query. It passes the fixed name "entry_search" to the shared
 * EntryDataSourceFactory and adds nothing else.
 */
package app.data.db;

import androidx.room.RoomSQLiteQuery;

import feed.reader.app.data.dao.EntryDaoImpl;
import feed.reader.app.data.dao.EntryDataSourceFactory;

public final class EntrySearchDataSourceFactory extends EntryDataSourceFactory {

    public EntrySearchDataSourceFactory(EntryDaoImpl dao, RoomSQLiteQuery query) {
        super(dao, query, "entry_search");
    }
}
