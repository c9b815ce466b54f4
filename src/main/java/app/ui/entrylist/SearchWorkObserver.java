/*
 * Ties the progress bar of the search screen to the state of the search work that WorkManager
 * reports.
 */
package app.ui.entrylist;

import android.view.View;

import androidx.lifecycle.Observer;
import androidx.work.WorkInfo;

import java.util.List;

/**
 * Shows fragment.progressBar while the search work runs and sets it GONE once it has finished.
 * A null or empty list changes nothing.
 */
public final class SearchWorkObserver implements Observer<List<WorkInfo>> {
   public final EntrySearchFragment fragment;

   public SearchWorkObserver(EntrySearchFragment fragment) {
      this.fragment = fragment;
   }

   @Override
   public final void onChanged(List<WorkInfo> list) {
      if (list != null && !list.isEmpty() && fragment.progressBar != null) {
         // Only the first WorkInfo counts: SUCCEEDED, FAILED or CANCELLED are finished and hide
         // the bar, while ENQUEUED, RUNNING or BLOCKED show it.
         fragment.progressBar.setVisibility(list.get(0).getState().isFinished() ? View.GONE : View.VISIBLE);
      }
   }
}
