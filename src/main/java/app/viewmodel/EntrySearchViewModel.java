/*
 * Holds what the search screen keeps across configuration changes: the repository, executors and
 * WorkManager taken from the application, and a results holder for observers such as
 * SearchResultsObserver.
 */
package app.viewmodel;

import android.app.Application;

import androidx.annotation.NonNull;
import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.MediatorLiveData;
import androidx.paging.PagedList;
import androidx.work.WorkManager;

import feed.reader.app.AppExecutors;
import feed.reader.app.MyApplication;
import feed.reader.app.data.StationRepository;
import feed.reader.app.data.model.Entry;

/**
 * State of the search screen: the paged results of entry_search and the work that fills it.
 */
public class EntrySearchViewModel extends AndroidViewModel {

    public final Application application;
    public final StationRepository repository;
    public final AppExecutors executors;
    public final WorkManager workManager;
    /**
     * A MediatorLiveData has no value until a source is added and emits, so its observers receive
     * nothing before then.
     */
    public final MediatorLiveData<PagedList<Entry>> searchResults = new MediatorLiveData<>();

    public EntrySearchViewModel(@NonNull Application application) {
        super(application);
        this.application = application;
        // These casts need the application class to be MyApplication; any other class throws
        // ClassCastException here.
        repository = ((MyApplication) application).getRepository();
        executors = ((MyApplication) application).getExecutors();
        workManager = WorkManager.getInstance(application);
    }

    /** Empties entry_search off the main thread. */
    public void clearSearch() {
        // The dao is looked up on the calling thread; only the delete itself runs on the
        // background executor.
        executors.background.execute(repository.database.entryDao()::clearSearchEntries);
    }
}
