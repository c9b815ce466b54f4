/*
 * Finds the stored type with the given id, empties its videos and runs LoadVideosTask on the
 * current thread; that task then fetches page one because the token and the videos are both empty.
 */
package app.viewmodel;

import app.data.entities.YoutubeType;

/**
 * Replaces a type's stored videos with its first page fetched anew (the caller clears the type's
 * page token first).
 */
public final class RefreshVideosTask implements Runnable {

    public final YoutubeViewModel viewModel;
    public final int typeId;

    public RefreshVideosTask(YoutubeViewModel viewModel, int typeId) {
        this.viewModel = viewModel;
        this.typeId = typeId;
    }

    @Override
    public void run() {
        // When no type has the given id, nothing happens.
        for (YoutubeType type : viewModel.repository.getYoutubeTypes()) {
            if (type.id == typeId) {
                synchronized (viewModel) {
                    viewModel.repository.database.youtubeDao().clearVideos(typeId);
                }
                // run is called directly, so the fetch finishes before this task returns.
                new LoadVideosTask(viewModel, type.isChannel == 1, typeId, type.uniqueId).run();
            }
        }
    }
}
