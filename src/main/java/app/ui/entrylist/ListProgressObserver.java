package app.ui.entrylist;

import android.view.View;
import android.widget.ProgressBar;

import java.util.List;

/**
 * Same rule as RadioProgressObserver but for listProgressBar. It hides with INVISIBLE, so the bar
 * keeps its layout space. A null or empty list changes nothing.
 */
public final class ListProgressObserver implements d.p.t {
   public final PlaylistListFragment fragment;

   public ListProgressObserver(PlaylistListFragment fragment) {
      this.fragment = fragment;
   }

   @Override
   public final void a(Object value) {
      PlaylistListFragment fragment = this.fragment;
      List list = (List) value;
      if (list != null && !list.isEmpty()) {
         // show the progress bar while the first work item has not finished
         if (!((d.f0.s) list.get(0)).b.g()) {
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
