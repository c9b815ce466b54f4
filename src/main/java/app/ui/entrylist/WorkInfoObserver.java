/*
 * Watches the WorkInfo list for an EntryListFragment and looks only at its first entry. While that
 * work runs, a RefreshRunnable is posted; once it is finished, whether it succeeded, failed or was
 * cancelled, the feed for the fragment's source id is marked refreshed and the fragment is asked
 * to refresh.
 */
package app.ui.entrylist;

import androidx.lifecycle.Observer;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.work.WorkInfo;

import java.util.List;

import app.data.Prefs;

public final class WorkInfoObserver implements Observer {
	
	public final EntryListFragment fragment;
	
	public WorkInfoObserver(EntryListFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public final void onChanged(Object o) {
		EntryListFragment fragment = this.fragment;
		List workInfoList = (List) o;
		// Null or empty lists are ignored.
		if (workInfoList == null || workInfoList.isEmpty()) {
			return;
		}
		WorkInfo workInfo = (WorkInfo) workInfoList.get(0);
		boolean isFinished = workInfo.getState().isFinished();

		if (!isFinished) {
			SwipeRefreshLayout swipeRefreshLayout = fragment.swipeRefreshLayout;
			// While the work runs, a refresh is posted 150 ms later, unless the spinner already shows.
			if (swipeRefreshLayout != null && !swipeRefreshLayout.isRefreshing()) {
				swipeRefreshLayout.postOnAnimationDelayed(new RefreshRunnable(fragment), 150L);
			}
		} else {
			Prefs.setFeedRefreshed(fragment.getActivity(), fragment.sourceId, true);
			fragment.postRefreshDelayed();
		}
	}
}
