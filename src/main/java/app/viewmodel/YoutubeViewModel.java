/*
 * Turns the stored videos of a type into a paged LiveData for the list and calls a loader when the
 * list runs out, while loading reports whether LoadVideosTask is in the middle of a fetch.
 */
package app.viewmodel;

import android.app.Application;

import androidx.annotation.NonNull;
import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.paging.LivePagedListBuilder;
import androidx.paging.PagedList;
import androidx.work.WorkManager;

import app.data.entities.Video;
import feed.reader.app.AppExecutors;
import feed.reader.app.MyApplication;
import feed.reader.app.data.StationRepository;

/**
 * The videos of one YouTube type (channel, playlist or search), paged from the database
 */
public class YoutubeViewModel extends AndroidViewModel {

    public final AppExecutors executors;
    public final StationRepository repository;
    public final WorkManager workManager;
    /** True while LoadVideosTask fetches a page */
    public final MutableLiveData<Boolean> loading = new MutableLiveData<>(false);
    /**
     * Replaced by every loadVideos call, so it holds only the latest list.
     */
    public LiveData<PagedList<Video>> videos;

    public YoutubeViewModel(@NonNull Application application) {
        super(application);
        executors = ((MyApplication) application).getExecutors();
        repository = ((MyApplication) application).getRepository();
        workManager = WorkManager.getInstance(application);
    }

    /**
     * Pages the stored videos of a type; loadMore (if any) runs in the background each time the
     * list's last item is loaded.
     */
    public LiveData<PagedList<Video>> loadVideos(int typeId, Runnable loadMore) {
        // Pages of 10 rows without placeholders, so the list grows as rows arrive rather than
        // showing empty slots.
        PagedList.Config config = new PagedList.Config.Builder()
                .setPageSize(10).setEnablePlaceholders(false).build();
        videos = new LivePagedListBuilder<>(repository.database.youtubeDao().getVideos(typeId), config)
                .setBoundaryCallback(loadMore == null ? null : new PagedList.BoundaryCallback<Video>() {
                    @Override
                    public void onItemAtEndLoaded(@NonNull Video itemAtEnd) {
                        executors.background.execute(loadMore);
                    }
                })
                .setFetchExecutor(executors.background).build();
        return videos;
    }
}
