package app.ui.entrylist;

import android.database.Cursor;

import app.data.StationRepository;
import app.data.db.StationDatabase;

import java.util.List;

/**
 * Runs query against the station database, then loads items and writes them back from index 0.
 */
public final class StationLoader implements Runnable {
   public final StationRepository repository;
   public final d.z.a.a query;

   public StationLoader(StationRepository repository, d.z.a.a query) {
      this.repository = repository;
      this.query = query;
   }

   public final void run() {
      StationRepository repository = this.repository;
      d.z.a.a query = this.query;
      List<String> list;
      try {
         StationDatabase dao = (StationDatabase) repository.database.stationDao();
         dao.db.b();
         // run the query and read its first value
         Cursor cursor = d.x.q.b.b(dao.db, query, false, null);
         try {
            if (cursor.moveToFirst()) {
               cursor.getInt(0);
            }
         } finally {
            // The cursor is closed even if reading it throws.
            cursor.close();
         }
         list = repository.loadItems();
      } catch (Exception e) {
         e.printStackTrace();
         return;
      }
      try {
         // An empty list skips updateItems. Write errors are only logged.
         if (!list.isEmpty()) {
            repository.updateItems(0, list);
         }
      } catch (Exception e) {
         e.printStackTrace();
      }
   }
}
