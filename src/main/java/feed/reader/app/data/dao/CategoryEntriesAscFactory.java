/*
 * Passes the dao, the query and the tables entries and feed to EntryDataSourceFactory and adds
 * nothing.
 */
package feed.reader.app.data.dao;

import androidx.room.RoomSQLiteQuery;

public final class CategoryEntriesAscFactory extends EntryDataSourceFactory {

    public CategoryEntriesAscFactory(EntryDaoImpl dao, RoomSQLiteQuery query) {
        super(dao, query, "entries", "feed");
    }
}
