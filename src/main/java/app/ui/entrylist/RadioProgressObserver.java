package app.ui.entrylist;

import android.view.View;
import android.widget.ProgressBar;

import androidx.lifecycle.Observer;
import androidx.work.WorkInfo;

import java.util.List;

/**
 * Shows fragment.progressBar while the first item's getState().isFinished() is false and sets it GONE once it is
 * true.
 */
public final class RadioProgressObserver implements Observer {
   public final PlaylistListFragment fragment;

   public RadioProgressObserver(PlaylistListFragment fragment) {
      this.fragment = fragment;
   }

   @Override
   public final void onChanged(Object value) {
      PlaylistListFragment fragment = this.fragment;
      List list = (List) value;
      // A null or empty list leaves the bar as it was.
      if (list != null && !list.isEmpty()) {
         // show the progress bar while the first work item has not finished
         if (!((WorkInfo) list.get(0)).getState().isFinished()) {
            ProgressBar progressBar = fragment.progressBar;
            if (progressBar != null) {
               progressBar.setVisibility(View.VISIBLE);
            }
         } else {
            ProgressBar progressBar = fragment.progressBar;
            if (progressBar != null) {
               progressBar.setVisibility(View.GONE);
            }
         }
      }
   }
}
