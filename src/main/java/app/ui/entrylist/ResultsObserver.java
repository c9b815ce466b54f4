package app.ui.entrylist;

import app.ui.adapter.StationListAdapter;

/**
 * Passes each non-null list to fragment.adapter. A null value or a missing adapter is ignored.
 */
public final class ResultsObserver implements d.p.t {
   public final EntryListFragment fragment;

   public ResultsObserver(EntryListFragment fragment) {
      this.fragment = fragment;
   }

   @Override
   public final void a(Object value) {
      EntryListFragment fragment = this.fragment;
      d.u.h_2 pagedList = (d.u.h_2) value;
      if (pagedList != null) {
         StationListAdapter adapter = fragment.adapter;
         if (adapter != null) {
            // hand the new list to the adapter
            adapter.c.d(pagedList);
         }
      }
   }
}
