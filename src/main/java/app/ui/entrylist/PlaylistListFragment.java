/*
 * Searches YouTube videos. onCreateView builds the search field and a PlaylistAdapter list.
 * onViewCreated gets the view model and asks it to load the videos stored under
 * VideoSearchWorker.SEARCH_TYPE_ID, with a callback that queues more search work. Submitting text
 * queues the search work under its own tag, and a posted WorkObserverRunnable takes over once the
 * view is laid out. The fragment is the adapter's listener, so a tapped video is started through
 * Fragment.startActivity.
 */
package app.ui.entrylist;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.SearchView;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.work.WorkManager;

import com.daily.ghananewsheadlinesapp.R;

import app.ui.adapters.PlaylistAdapter;
import app.ui.adapters.VideosAdapter;
import app.viewmodel.YoutubeViewModel;
import feed.reader.app.service.VideoSearchWorker;

/**
 * Searches YouTube videos: a submitted query runs the video search work, the found videos are
 * paged in from the database, and reaching the end of the list loads the next page.
 */
public class PlaylistListFragment extends Fragment
        implements SearchView.OnQueryTextListener, VideosAdapter.Listener {

    public YoutubeViewModel viewModel;
    public ProgressBar progressBar;
    public ProgressBar listProgressBar;
    public PlaylistAdapter adapter;
    public SearchView searchView;
    public String searchQuery;
    /**
     * An inner instance that reads the fragment's searchView and searchQuery. Those are assigned
     * in onCreateView and on submit, so it must only be called once the view exists.
     */
    public final SearchController searchController = new SearchController();

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_playlist_list, container, false);
        progressBar = rootView.findViewById(R.id.progress_bar);
        listProgressBar = rootView.findViewById(R.id.list_progress_bar);
        searchView = rootView.findViewById(R.id.search_view);
        searchView.setOnQueryTextListener(this);
        searchView.setOnQueryTextFocusChangeListener(new SearchFocusListener(this));

        adapter = new PlaylistAdapter(getActivity(), this);
        RecyclerView videoList = rootView.findViewById(R.id.video_list);
        videoList.setLayoutManager(new LinearLayoutManager(getActivity()));
        videoList.setAdapter(adapter);
        return rootView;
    }

    @Override
    public void onViewCreated(@NonNull View view, Bundle savedInstanceState) {
        // Scoped to this fragment, so the view model and its workManager last as long as the
        // fragment rather than the activity.
        viewModel = new ViewModelProvider(this).get(YoutubeViewModel.class);
        WorkManager workManager = viewModel.workManager;
        // The callback queues work under a separate load-more tag with a null query, apart from
        // the tag that a submitted search uses.
        viewModel.loadVideos(VideoSearchWorker.SEARCH_TYPE_ID,
                () -> VideoSearchWorker.enqueue(workManager, "tag_load_more_work", null));
        view.post(new WorkObserverRunnable(this));
    }

    @Override
    public boolean onQueryTextSubmit(String query) {
        searchQuery = query;
        // Clearing focus before queuing the work hides the keyboard. Returning true tells the
        // SearchView that the submit was handled.
        searchView.clearFocus();
        VideoSearchWorker.enqueue(viewModel.workManager, "tag_video_search_work", query);
        return true;
    }

    @Override
    public boolean onQueryTextChange(String newText) {
        // Returning false leaves typing to the SearchView's default handling; a search runs only
        // on submit.
        return false;
    }

    /** What focusing the search field does */
    public final class SearchController {

        /** The field keeps the text it had, with the cursor after it */
        public void onSearchFocused() {
            // Puts the last submitted query back into the field; false means it is not submitted
            // again.
            searchView.setQuery(searchQuery, false);
        }
    }
}
