/*
 * Pages the given entry query and reloads it when either the entries table or the feed table
 * changes.
 */
package feed.reader.app.data.dao;

import androidx.room.RoomSQLiteQuery;

public final class UnreadCategoryEntriesAscFactory extends EntryDataSourceFactory {

    public UnreadCategoryEntriesAscFactory(EntryDaoImpl dao, RoomSQLiteQuery query) {
        super(dao, query, "entries", "feed");
    }
}
