/*
 * Pages the given entry query and reloads it on changes to either the entries or the feed table.
 */
package feed.reader.app.data.dao;

import androidx.room.RoomSQLiteQuery;

public final class UnreadCategoryEntriesDescFactory extends EntryDataSourceFactory {

    public UnreadCategoryEntriesDescFactory(EntryDaoImpl dao, RoomSQLiteQuery query) {
        super(dao, query, "entries", "feed");
    }
}
