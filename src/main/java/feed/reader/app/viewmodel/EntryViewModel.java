/*
 * Keeps a news list's entries and starts the background fetch that fills them. The constructor
 * casts the application to MyApplication to get the shared repository and executors, so it fails
 * for any other Application class. The list screen plugs its paged query into entries.
 * refreshEntries hands a FeedSyncWorker its id and category flag through input Data.
 */
package feed.reader.app.viewmodel;

import android.app.Application;

import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.MediatorLiveData;
import androidx.paging.PagedList;
import androidx.work.Data;
import androidx.work.ExistingWorkPolicy;
import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkManager;

import feed.reader.app.AppExecutors;
import feed.reader.app.MyApplication;
import feed.reader.app.data.StationRepository;
import feed.reader.app.data.model.Entry;
import feed.reader.app.service.FeedSyncWorker;

/**
 * A news list's entries (the list screen adds the paged query as a source) and its refresh work.
 */
public class EntryViewModel extends AndroidViewModel {

    public final StationRepository repository;
    public final AppExecutors appExecutors;
    /**
     * A MediatorLiveData with no source never emits, so observers see nothing until the list
     * screen adds its query.
     */
    public final MediatorLiveData<PagedList<Entry>> entries = new MediatorLiveData<>();
    public final WorkManager workManager;

    public EntryViewModel(Application application) {
        super(application);
        repository = ((MyApplication) application).getRepository();
        appExecutors = ((MyApplication) application).getExecutors();
        workManager = WorkManager.getInstance(application);
    }

    /**
     * Fetches the feeds of a source (or of every feed in a category) into the database, as work
     * tagged "tag_feed_refresh_work" plus the id; a refresh still running for the id is kept.
     */
    public void refreshEntries(int id, boolean isCategory) {
        Data input = new Data.Builder().putInt("id", id).putBoolean("is_category", isCategory).build();
        OneTimeWorkRequest request = new OneTimeWorkRequest.Builder(FeedSyncWorker.class)
                .setInputData(input).addTag("tag_feed_refresh_work" + id).build();
        // The unique name carries the id, and KEEP applies to it. A second call for the same id
        // while its work is still pending or running is dropped, so repeated taps give one fetch,
        // while different ids fetch side by side.
        workManager.beginUniqueWork("feed_refresh_work_name" + id, ExistingWorkPolicy.KEEP, request).enqueue();
    }
}
