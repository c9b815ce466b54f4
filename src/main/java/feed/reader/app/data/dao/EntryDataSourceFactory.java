/*
 * Supplies the paging library with data sources that read entries from a Room query one page at a
 * time. Each create() call builds a LimitOffsetDataSource over dao.db with the query and table
 * names held here. Room invalidates that source when any of those tables changes, and the paging
 * library then calls create() again for a new one. convertRows maps each cursor row into an Entry
 * by column name, so the query must select every column of the entries table.
 */
package feed.reader.app.data.dao;

import android.database.Cursor;

import androidx.paging.DataSource;
import androidx.room.RoomSQLiteQuery;
import androidx.room.paging.LimitOffsetDataSource;

import java.util.ArrayList;
import java.util.List;

import feed.reader.app.data.model.Entry;

/**
 * Pages the rows of an entry query (columns as in the entries table) by limit and offset, anew
 * whenever one of the tables the query reads changes.
 */
public class EntryDataSourceFactory extends DataSource.Factory<Integer, Entry> {

    /**
     * Its db is the database the built sources query and watch.
     */
    public final EntryDaoImpl dao;
    public final RoomSQLiteQuery query;
    /**
     * Every table the query reads; a change to a table left out here would not reload the list.
     */
    public final String[] tables;

    public EntryDataSourceFactory(EntryDaoImpl dao, RoomSQLiteQuery query, String... tables) {
        this.dao = dao;
        this.query = query;
        this.tables = tables;
    }

    @Override
    public DataSource<Integer, Entry> create() {
        // A new source is built on each call because an invalidated source cannot be reused; false
        // is the inTransaction flag.
        return new LimitOffsetDataSource<Entry>(dao.db, query, false, tables) {
            @Override
            protected List<Entry> convertRows(Cursor cursor) {
                // getCount sizes the list to this page's rows, and the loop starts before the
                // first row, as a fresh cursor does.
                List<Entry> entries = new ArrayList<>(cursor.getCount());
                while (cursor.moveToNext()) {
                    Entry entry = new Entry();
                    // getColumnIndexOrThrow throws when a column is missing, so a query that
                    // selects fewer columns fails here rather than leaving fields at their
                    // defaults.
                    entry.id = cursor.getInt(cursor.getColumnIndexOrThrow("id"));
                    entry.feedId = cursor.getInt(cursor.getColumnIndexOrThrow("feed_id"));
                    entry.title = cursor.getString(cursor.getColumnIndexOrThrow("title"));
                    entry.date = cursor.getString(cursor.getColumnIndexOrThrow("date"));
                    entry.dateMillis = cursor.getLong(cursor.getColumnIndexOrThrow("date_millis"));
                    entry.url = cursor.getString(cursor.getColumnIndexOrThrow("url"));
                    entry.thumbUrl = cursor.getString(cursor.getColumnIndexOrThrow("thumb_url"));
                    entry.excerpt = cursor.getString(cursor.getColumnIndexOrThrow("excerpt"));
                    // The three flags stay the 0 or 1 ints the table stores.
                    entry.isUnread = cursor.getInt(cursor.getColumnIndexOrThrow("is_unread"));
                    entry.isRecentRead = cursor.getInt(cursor.getColumnIndexOrThrow("is_recent_read"));
                    entry.isBookmarked = cursor.getInt(cursor.getColumnIndexOrThrow("is_bookmarked"));
                    entries.add(entry);
                }
                return entries;
            }
        };
    }
}
