/*
 * Is re-posted until the fragment's view exists. It then feeds the view model's video list into
 * the adapter and observes the loading flag, both bound to the view lifecycle so the observers go
 * away with the view.
 */
package app.ui.entrylist;

import android.view.View;

import androidx.lifecycle.Observer;

import app.viewmodel.LoadVideosTask;
import app.viewmodel.YoutubeViewModel;

/**
 * Hands the stored videos of the fragment's type to its adapter (the list's end fetches the next
 * page) and shows the load progress, once the fragment has its view
 */
public final class DelayedVideosTask implements Runnable, Observer<Boolean> {

    public final YoutubeVideosFragment fragment;

    public DelayedVideosTask(YoutubeVideosFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void run() {
        // Without a view there is no view lifecycle owner to observe with, so the task ends
        // without doing anything.
        if (fragment.getView() == null) {
            return;
        }
        YoutubeViewModel viewModel = fragment.viewModel;
        viewModel.loadVideos(fragment.typeId,
                new LoadVideosTask(viewModel, fragment.isChannel == 1, fragment.typeId, fragment.uniqueId))
                .observe(fragment.getViewLifecycleOwner(), fragment.adapter::submitList);
        viewModel.loading.observe(fragment.getViewLifecycleOwner(), this);
    }

    @Override
    public final void onChanged(Boolean loading) {
        fragment.loadMoreBar.setVisibility(loading ? View.VISIBLE : View.GONE);
        // Only a finished load stops the pull-to-refresh spinner; a load that has just started
        // leaves it as it is.
        if (!loading) {
            fragment.refreshLayout.setRefreshing(false);
        }
    }
}
