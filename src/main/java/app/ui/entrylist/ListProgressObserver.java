/*
 * Drives fragment.listProgressBar from a list of WorkInfo values, judging by the first item's
 * state alone. It shows the bar while that work is unfinished and makes it INVISIBLE (still
 * holding its layout space) once finished. A null or empty list leaves the bar unchanged, and a
 * null bar is skipped.
 */
package app.ui.entrylist;

import android.view.View;
import android.widget.ProgressBar;

import androidx.lifecycle.Observer;
import androidx.work.WorkInfo;

import java.util.List;

public final class ListProgressObserver implements Observer {
   public final PlaylistListFragment fragment;

   public ListProgressObserver(PlaylistListFragment fragment) {
      this.fragment = fragment;
   }

   @Override
   public final void onChanged(Object value) {
      PlaylistListFragment fragment = this.fragment;
      // The observed value is cast without a check, so a non-List value would throw
      // ClassCastException.
      List list = (List) value;
      if (list != null && !list.isEmpty()) {
         // show the progress bar while the first work item has not finished
         if (!((WorkInfo) list.get(0)).getState().isFinished()) {
            ProgressBar listProgressBar = fragment.listProgressBar;
            if (listProgressBar != null) {
               listProgressBar.setVisibility(View.VISIBLE);
            }
         } else {
            ProgressBar listProgressBar = fragment.listProgressBar;
            if (listProgressBar != null) {
               listProgressBar.setVisibility(View.INVISIBLE);
            }
         }
      }
   }
}
