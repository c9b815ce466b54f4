/*
 * Feeds every new paged list of search results to the fragment's adapter, which shows it; a null
 * list or a missing adapter is ignored.
 */
package app.ui.entrylist;

import androidx.lifecycle.Observer;
import androidx.paging.PagedList;

import feed.reader.app.data.model.Entry;

/**
 * Passes each non-null list of search results to fragment.adapter.
 */
public final class SearchResultsObserver implements Observer<PagedList<Entry>> {
   public final EntrySearchFragment fragment;

   public SearchResultsObserver(EntrySearchFragment fragment) {
      this.fragment = fragment;
   }

   @Override
   public final void onChanged(PagedList<Entry> pagedList) {
      if (pagedList != null && fragment.adapter != null) {
         // submitList compares the new list with the one shown before and updates only the rows
         // that differ.
         fragment.adapter.submitList(pagedList);
      }
   }
}
