/*
 * Attaches a PlaylistListFragment's observers once its view exists: the view model's videos list,
 * plus the work tagged tag_video_search_work and tag_load_more_work, each bound to the view
 * lifecycle so they detach along with the view.
 */
package app.ui.entrylist;

public final class WorkObserverRunnable implements Runnable {
	
	public final PlaylistListFragment fragment;
	
	public WorkObserverRunnable(PlaylistListFragment fragment) {
		this.fragment = fragment;
	}
	
	@Override
	public final void run() {
		PlaylistListFragment fragment = this.fragment;
		
		// When fragment.getView() or the view model is null, no observers are attached.
		if(fragment.getView() == null) return;
		if(fragment.viewModel == null) return;
		
		fragment.viewModel.videos.observe(fragment.getViewLifecycleOwner(), new PagedListObserver(fragment));

		fragment.viewModel.workManager
				.getWorkInfosByTagLiveData("tag_video_search_work")
				.observe(fragment.getViewLifecycleOwner(), new RadioProgressObserver(fragment));

		// Though named workName, this string is used as a tag in getWorkInfosByTagLiveData.
		final String workName = "tag_load_more_work";
		fragment.viewModel.workManager
				.getWorkInfosByTagLiveData(workName)
				.observe(fragment.getViewLifecycleOwner(), new ListProgressObserver(fragment));
	}
}
