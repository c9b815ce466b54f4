/*
 * Turns lists of WorkInfo into swipe-refresh feedback on an EntryListFragment, looking only at the
 * first entry. While that work is unfinished, a RefreshRunnable is posted 150 ms after the next
 * animation frame, unless the spinner already shows. Once it is finished, the fragment's delayed
 * refresh is posted and, when an activity is attached, a RefreshFinishedTask for it is queued.
 */
package app.ui.entrylist;

import android.os.Handler;

import androidx.lifecycle.Observer;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.work.WorkInfo;

import app.ui.activities.RefreshFinishedTask;
import feed.reader.app.ui.activities.MainActivity;

import java.util.List;
import java.util.concurrent.TimeUnit;

public final class VideoListObserver implements Observer {

    public final EntryListFragment fragment;

    public VideoListObserver(EntryListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onChanged(Object o) {
        List workInfoList = (List) o;
        // Null or empty lists are ignored entirely, so the spinner is left as it is.
        if (workInfoList != null && !workInfoList.isEmpty()) {
            // work not finished yet
            if (!((WorkInfo) workInfoList.get(0)).getState().isFinished()) {
                SwipeRefreshLayout layout = fragment.swipeRefreshLayout;
                if (layout != null && !layout.isRefreshing()) {
                    layout.postOnAnimationDelayed(new RefreshRunnable(fragment), 150L);
                }
            } else {
                // Once finished, RefreshFinishedTask runs 500 ms later, and only if getActivity() is
                // present.
                fragment.postRefreshDelayed();
                if (fragment.getActivity() != null) {
                    MainActivity activity = (MainActivity) fragment.getActivity();
                    // A Handler built without arguments binds to the calling thread's looper, and
                    // the cast requires the host activity to be a MainActivity.
                    new Handler().postDelayed(new RefreshFinishedTask(activity),
                            TimeUnit.MILLISECONDS.toMillis(500L));
                }
            }
        }
    }
}
