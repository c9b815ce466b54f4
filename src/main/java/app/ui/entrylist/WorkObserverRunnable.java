package app.ui.entrylist;

public final class WorkObserverRunnable implements Runnable {
	
	public final PlaylistListFragment fragment;
	
	public WorkObserverRunnable(PlaylistListFragment fragment) {
		this.fragment = fragment;
	}
	
	@Override
	public final void run() {
		PlaylistListFragment fragment = this.fragment;
		
		// When fragment.H or the view model is null, no observers are attached.
		if(fragment.H == null) return;
		if(fragment.viewModel == null) return;
		
		// Every observer here is tied to the view lifecycle and is removed with the view.
		fragment.viewModel.videos.e(fragment.getViewLifecycleOwner(), new VideoListObserver(fragment));

		fragment.viewModel.workManager
				.c("tag_video_search_work")
				.e(fragment.getViewLifecycleOwner(), new VideoSearchWorkObserver(fragment));

		final String workName = "tag_load_more_work";
		fragment.viewModel.workManager
				.c(workName)
				.e(fragment.getViewLifecycleOwner(), new LoadMoreObserver(fragment));
	}
}
