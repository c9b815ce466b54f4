package app.ui.entrylist;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import java.util.List;

import app.data.Prefs;

public final class WorkInfoObserver implements d.p.t {
	
	public final EntryListFragment fragment;
	
	public WorkInfoObserver(EntryListFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public final void a(Object o) {
		EntryListFragment fragment = this.fragment;
		List workInfoList = (List) o;
		// A null or empty list is ignored. Only the first WorkInfo is read.
		if (workInfoList == null || workInfoList.isEmpty()) {
			return;
		}
		d.f0.s workInfo = (d.f0.s) workInfoList.get(0);
		boolean isFinished = workInfo.b.g();

		if (!isFinished) {
			SwipeRefreshLayout swipeRefreshLayout = fragment.swipeRefreshLayout;
			// While the work runs, a refresh is posted 150 ms later, unless d_5 is set.
			if (swipeRefreshLayout != null && !swipeRefreshLayout.d_5) {
				swipeRefreshLayout.postOnAnimationDelayed(new RefreshRunnable(fragment), 150L);
			}
		} else {
			// Once finished, the source is marked refreshed before the delayed refresh is posted.
			Prefs.setFeedRefreshed(fragment.getActivity(), fragment.sourceId, true);
			fragment.postRefreshDelayed();
		}
	}
}
