/*
 * Serves as the Room DAO for entries and search rows: inserts that skip known urls, updates of the
 * read and bookmark flags, and a transactional swap of the search table.
 */
package feed.reader.app.data.dao;

import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.Query;
import androidx.room.RoomDatabase;
import androidx.room.Transaction;

import java.util.List;

import feed.reader.app.data.model.Entry;
import feed.reader.app.data.model.EntrySearch;

/**
 * Entries and search results. The list queries run through the factories, on db.
 */
@Dao
public abstract class EntryDaoImpl {

    public final RoomDatabase db;

    public EntryDaoImpl(RoomDatabase db) {
        this.db = db;
    }

    @Query("SELECT COUNT(*) FROM entries WHERE url = :url")
    abstract int countUrl(String url);

    @Insert
    abstract void insert(Entry entry);

    /** Stores new entries, skipping those whose url is stored already. */
    @Transaction
    public void insertNewEntries(List<Entry> entries) {
        // Within one transaction, a url repeated in the list is caught as well: the first copy is
        // inserted, so the second copy counts 1 and is skipped.
        for (Entry entry : entries) {
            // SQL's = never matches NULL, so entries with a null url are always inserted.
            if (countUrl(entry.url) == 0) {
                insert(entry);
            }
        }
    }

    /** An opened entry is read, and stays listed under the unread filter until marked all read. */
    @Query("UPDATE entries SET is_unread = 0, is_recent_read = 1 WHERE id = :id")
    public abstract void markOpened(int id);

    @Query("UPDATE entries SET is_bookmarked = :bookmarked WHERE id = :id")
    public abstract void setBookmarked(int id, int bookmarked);

    @Query("DELETE FROM entry_search")
    public abstract void clearSearchEntries();

    @Insert(entity = EntrySearch.class)
    abstract void insertSearchEntries(List<Entry> entries);

    @Transaction
    public void replaceSearchEntries(List<Entry> entries) {
        clearSearchEntries();
        insertSearchEntries(entries);
    }
}
