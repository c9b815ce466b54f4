/*
 * On every focus change it copies the search view's text into fragment.searchQuery, printing and
 * ignoring any exception such as a null searchView. On gaining focus it also calls
 * fragment.searchController.onSearchFocused.
 */
package app.ui.entrylist;

import android.view.View;

public final class SearchFocusListener implements View.OnFocusChangeListener {
   public final PlaylistListFragment fragment;

   public SearchFocusListener(PlaylistListFragment fragment) {
      this.fragment = fragment;
   }

   public final void onFocusChange(View view, boolean hasFocus) {
      PlaylistListFragment fragment = this.fragment;
      // remember the current search text
      try {
         fragment.searchQuery = fragment.searchView.getQuery().toString();
      } catch (Exception e) {
         e.printStackTrace();
      }
      if (hasFocus) {
         fragment.searchController.onSearchFocused();
      }
   }
}
