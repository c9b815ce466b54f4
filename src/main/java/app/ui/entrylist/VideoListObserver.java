package app.ui.entrylist;

import android.os.Handler;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.ui.activities.RefreshFinishedTask;
import feed.reader.app.ui.activities.MainActivity;

import java.util.List;
import java.util.concurrent.TimeUnit;

public final class VideoListObserver implements d.p.t {

    public final EntryListFragment fragment;

    public VideoListObserver(EntryListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void a(Object o) {
        List workInfoList = (List) o;
        if (workInfoList != null && !workInfoList.isEmpty()) {
            // work not finished yet
            if (!((d.f0.s) workInfoList.get(0)).b.g()) {
                SwipeRefreshLayout layout = fragment.swipeRefreshLayout;
                if (layout != null && !layout.d_5) {
                    layout.postOnAnimationDelayed(new StartRefreshTask(fragment), 150L);
                }
            } else {
                // Once finished, RefreshFinishedTask runs 500 ms later, and only if q() is
                // present.
                fragment.onWorkFinished();
                if (fragment.q() != null) {
                    MainActivity activity = (MainActivity) fragment.q();
                    new Handler().postDelayed(new RefreshFinishedTask(activity),
                            TimeUnit.MILLISECONDS.toMillis(500L));
                }
            }
        }
    }
}
