/*
 * Runs a raw query on the station database, then loads items from the repository and passes a
 * non-empty result to updateItems with 0. The first column of the first row, if any, is read and
 * discarded, so what counts is that the statement ran. A failure in the query or the load ends the
 * run early. A failure in updateItems is only printed.
 */
package app.ui.entrylist;

import android.database.Cursor;

import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteQuery;

import feed.reader.app.data.StationRepository;
import app.data.db.StationDatabase;

import java.util.List;

public final class StationLoader implements Runnable {
   public final StationRepository repository;
   public final SupportSQLiteQuery query;

   public StationLoader(StationRepository repository, SupportSQLiteQuery query) {
      this.repository = repository;
      this.query = query;
   }

   public final void run() {
      StationRepository repository = this.repository;
      SupportSQLiteQuery query = this.query;
      List<String> list;
      try {
         StationDatabase dao = (StationDatabase) repository.database.stationDao();
         dao.db.assertNotSuspendingTransaction();
         // run the query and read its first value
         Cursor cursor = DBUtil.query(dao.db, query, false, null);
         try {
            // An empty result makes moveToFirst false and nothing is read; the finally block
            // closes the cursor in every case.
            if (cursor.moveToFirst()) {
               cursor.getInt(0);
            }
         } finally {
            cursor.close();
         }
         // A write through query() is not seen by Room's observers until told, so the lists reload.
         dao.db.getInvalidationTracker().refreshVersionsAsync();
         list = repository.loadItems();
      } catch (Exception e) {
         e.printStackTrace();
         return;
      }
      try {
         if (!list.isEmpty()) {
            repository.updateItems(0, list);
         }
      } catch (Exception e) {
         e.printStackTrace();
      }
   }
}
