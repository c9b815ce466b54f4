package app.ui.entrylist;

import androidx.lifecycle.Observer;
import androidx.paging.PagedList;

import feed.reader.app.ui.adapter.StationListAdapter;

/**
 * Passes each non-null list to fragment.entryAdapter. A null value or a missing adapter is ignored.
 */
public final class ResultsObserver implements Observer {
   public final EntryListFragment fragment;

   public ResultsObserver(EntryListFragment fragment) {
      this.fragment = fragment;
   }

   @Override
   public final void onChanged(Object value) {
      EntryListFragment fragment = this.fragment;
      PagedList pagedList = (PagedList) value;
      if (pagedList != null) {
         StationListAdapter adapter = fragment.entryAdapter;
         if (adapter != null) {
            // hand the new list to the adapter
            adapter.differ.submitList(pagedList);
         }
      }
   }
}
