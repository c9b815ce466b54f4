/*
 * Shows entry search results in a paged grid and runs the search itself as background work.
 * onCreateView builds the grid and restores the last query, and onActivityCreated pages rows of
 * the entry_search table into the view model's searchResults and observes them along with the work
 * tagged tag_x_feed_search_work. onPrepareOptionsMenu opens the search field at once, sends each
 * submitted query to searchEntries and replays a saved query. searchEntries clears old results and
 * enqueues a unique FeedSearchWorker carrying the query, and onDestroyView clears the results as
 * well.
 */
package app.ui.entrylist;

import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import androidx.appcompat.widget.SearchView;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MediatorLiveData;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;
import androidx.paging.LivePagedListBuilder;
import androidx.paging.PagedList;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.room.RoomSQLiteQuery;
import androidx.work.Data;
import androidx.work.ExistingWorkPolicy;
import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkManager;

import com.daily.ghananewsheadlinesapp.R;

import e.f.a4;

import feed.reader.app.data.dao.EntryDaoImpl;
import feed.reader.app.data.model.Entry;
import feed.reader.app.service.FeedSearchWorker;
import feed.reader.app.views.RecyclerEmptyErrorView;
import feed.reader.app.widget.GridSpacingItemDecoration;

import org.jsoup.parser.Parser;

import java.io.StringReader;
import java.util.HashMap;
import java.util.concurrent.Executor;

import app.data.db.EntrySearchDataSourceFactory;
import app.ui.adapter.EntryAdapter;
import app.viewmodel.EntrySearchViewModel;

public class EntrySearchFragment extends Fragment implements EntryAdapter.Listener {
	
	public EntrySearchViewModel viewModel;
	public EntryAdapter adapter;
	public String currentSearchQuery;
	
	public RecyclerEmptyErrorView recyclerView;
	public ProgressBar progressBar;
	public SearchView searchView;
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		viewModel = new ViewModelProvider(this).get(EntrySearchViewModel.class);

		EntryDaoImpl dao = (EntryDaoImpl) viewModel.repository.database.entryDao();
		// Has no bind arguments; GROUP BY url keeps one row per url, ordered by id and then newest
		// date_millis first.
		RoomSQLiteQuery query = RoomSQLiteQuery.acquire("SELECT id, feed_id, title, date, date_millis, url, thumb_url, excerpt, is_unread, is_recent_read, is_bookmarked FROM entry_search GROUP BY url ORDER BY id, date_millis DESC",
				0);
        EntrySearchDataSourceFactory configTiny = new EntrySearchDataSourceFactory(dao, query);

        // Pages of 20 rows are fetched when the reader comes within 20 items of a loaded edge; the
        // first load asks for 60, placeholders keep the full row count in the list, and
        // Integer.MAX_VALUE as max size means loaded pages are never dropped.
        PagedList.Config config = new PagedList.Config.Builder().setPageSize(20).setPrefetchDistance(20).setEnablePlaceholders(true).setInitialLoadSizeHint(60).setMaxSize(Integer.MAX_VALUE).build();
        EntrySearchViewModel mainViewModel = this.viewModel;
        Executor background = mainViewModel.executors.background;
        // Database pages load on the view model's background executor instead of the main thread.
        LiveData liveData = new LivePagedListBuilder<>(configTiny, config).setFetchExecutor(background).build();
        MediatorLiveData<PagedList<Entry>> searchResults = mainViewModel.searchResults;
        // Each PagedList the builder emits is pushed into the mediator, which is what the results
        // observer below reads.
        searchResults.addSource(liveData, (Observer<PagedList<Entry>>) searchResults::setValue);


		// Both observers are bound to the view lifecycle, so they detach when the view is
		// destroyed.
		viewModel.searchResults.observe(getViewLifecycleOwner(), new SearchResultsObserver(this));

		viewModel.workManager.getWorkInfosByTagLiveData("tag_x_feed_search_work")
				.observe(getViewLifecycleOwner(), new SearchWorkObserver(this));
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.fragment_entry_search, container, false);
		// The key matches the one written in onSaveInstanceState; a missing value gives an empty
		// query.
		if(savedInstanceState != null) {
			currentSearchQuery = savedInstanceState.getString("search_query", "");
		}
		recyclerView = rootView.findViewById(R.id.recycler_view_list);
		progressBar = rootView.findViewById(R.id.progressBar);
        adapter = new EntryAdapter(getActivity(), R.layout.list_item_entry_compact_tight, this);
        // The same integer sets the grid columns here and the decoration's span count below, so
        // the spacing lines up with the columns.
        int columnCount = getResources().getInteger(R.integer.num_entry_columns_compact);
		GridLayoutManager layoutManager = new GridLayoutManager(getActivity(), columnCount);
		Resources resources = getResources();
		int spanCount = resources.getInteger(R.integer.num_entry_columns_compact);
		int sidePadding = resources.getDimensionPixelSize(R.dimen.entry_card_side_padding);
		int topBottomPadding = resources.getDimensionPixelSize(R.dimen.entry_card_top_bottom_padding);
		GridSpacingItemDecoration mItemDecoration = new GridSpacingItemDecoration(spanCount, sidePadding, topBottomPadding, true);
		recyclerView.setLayoutManager(layoutManager);
		recyclerView.addItemDecoration(mItemDecoration);
		recyclerView.setItemAnimator(new DefaultItemAnimator());
		recyclerView.setAdapter(adapter);
		return rootView;
	}
	
	@Override
	public void onDestroyView() {
		// clearSearch runs each time the view is destroyed, before the base class tears the view
		// down.
		viewModel.clearSearch();
		super.onDestroyView();
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Without this the options menu callbacks below are not called for this fragment.
		setHasOptionsMenu(true);
	}
	
	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		inflater.inflate(R.menu.menu_entry_search, menu);
	}
	
	@Override
	public void onPrepareOptionsMenu(Menu menu) {
		MenuItem searchMenuItem = menu.findItem(R.id.action_search);
		if(searchMenuItem == null) return;
		// The search field opens as soon as the menu is prepared.
		searchMenuItem.expandActionView();
		searchMenuItem.setOnActionExpandListener(new MenuItem.OnActionExpandListener() {
			@Override
			public boolean onMenuItemActionCollapse(MenuItem menuItem) {
				// Closing the search view leaves the screen
				if(EntrySearchFragment.this.getActivity() != null) {
					EntrySearchFragment.this.getActivity().onBackPressed();
				}
				// Returning false stops the action view from collapsing; the back press above
				// closes the screen instead.
				return false;
			}
			@Override
			public boolean onMenuItemActionExpand(MenuItem menuItem) {
				return true;
			}
		});
		searchView = (SearchView) searchMenuItem.getActionView();
		if(searchView != null) {
			searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
				@Override
				public boolean onQueryTextSubmit(String query) {
					try {
						// Leading and trailing spaces are dropped; any failure is printed and the
						// field still loses focus below.
						searchEntries(EntrySearchFragment.this, query.trim());
					} catch (Exception e) {
						e.printStackTrace();
					}
					if(searchView != null) searchView.clearFocus();
					// Returning false lets SearchView also run its default submit handling.
					return false;
				}
				
				@Override
				public boolean onQueryTextChange(String newText) {
					// Typing alone starts no search; only a submit does.
					return true;
				}
			});
			searchView.setOnQueryTextFocusChangeListener(new SearchFocusChangeListener(this));

			if (!TextUtils.isEmpty(currentSearchQuery) && searchView != null) {
				// Passing true submits the restored query, so the search work is enqueued again
				// after recreation.
				searchView.setQuery(currentSearchQuery, true);
			}
		}
	}
	
	@Override
	public void onSaveInstanceState(Bundle outState) {
		outState.putString("search_query", currentSearchQuery);
	}
	
	/**
	 * A null or empty query returns before any state changes. Otherwise the query is kept for
	 * onSaveInstanceState, old results are cleared, and one FeedSearchWorker request holding the
	 * query under search_query, tagged so the observer from onActivityCreated sees it, is enqueued
	 * as unique work. REPLACE means a new submit cancels a search still pending or running under
	 * the same name.
	 */
	public static void searchEntries(EntrySearchFragment fragment, String query) {
		if(TextUtils.isEmpty(query)) return;
		fragment.currentSearchQuery = query;
		fragment.viewModel.clearSearch();

		// The application context keeps the work request from holding on to the activity.
		final Context context = fragment.viewModel.application.getApplicationContext();
		try {
			HashMap<String, Object> inputData = new HashMap<>();
			inputData.put("search_query", query);

			Data data = new Data.Builder().putAll(inputData).build();
			OneTimeWorkRequest.Builder builder = new OneTimeWorkRequest.Builder(FeedSearchWorker.class);
			builder.setInputData(data);
			builder.addTag("tag_x_feed_search_work");

			OneTimeWorkRequest feedUpdateWorker = builder.build();

			WorkManager
					.getInstance(context)
					.beginUniqueWork("feed_x_search_work_name", ExistingWorkPolicy.REPLACE, feedUpdateWorker)
					.enqueue();
		} catch ( Exception e) {
			// Enqueue errors are only printed; the call below still runs afterwards.
			e.printStackTrace();
		}
		
		a4.b(fragment.getActivity(), query);
	}
	
	/**
	 * Returns plain text of at most 156 characters plus an ellipsis, or an empty string for null,
	 * empty or unparsable input. The input is cut to 2048 characters before parsing, and text()
	 * joins the text nodes without tags. For example, markup whose text is 200 characters long
	 * yields its first 156 characters followed by …, 157 characters in all.
	 */
	public final String extractExcerpt(String rawText) {
		String excerpt = "";
		if(TextUtils.isEmpty(rawText)) return excerpt;
		try {
			rawText = rawText.length() > 2048 ? rawText.substring(0, 2048) : rawText;
			// Parse the text as HTML and keep only its plain text
			Parser parser = Parser.htmlParser();
			excerpt = parser.parseInput(new StringReader(rawText), "").text();
		} catch ( Exception e) {
			return excerpt;
		}
		try {
			if(excerpt.length() > 156) {
				excerpt = excerpt.substring(0, 156) + "…";
			}
		} catch ( Exception e) {
		}
		return excerpt;
	}
}
