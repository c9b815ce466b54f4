/*
 * Shows one tab of feed entries as a paged grid, optionally mixed with native ads, and starts
 * refresh and search jobs for that tab's source. onCreateView reads position, sourceId and
 * isCategory and builds the entry adapter. onViewCreated wraps that adapter in a MoPub ad adapter
 * when allowed and installs it on the RecyclerView. onActivityCreated then picks a Room query from
 * the stored search flag, the entries filter, the sort order, the tab position and the category
 * flag, and passes each resulting PagedList through the view model's entries LiveData. Swipe
 * refresh and the refresh menu item go through loadEntries, while a submitted search stores the
 * query in preferences and enqueues a unique FeedSyncWorker job whose WorkInfo is observed.
 */
package app.ui.entrylist;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.SearchView;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MediatorLiveData;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;
import androidx.paging.LivePagedListBuilder;
import androidx.paging.DataSource;
import androidx.paging.PagedList;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.room.RoomSQLiteQuery;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.work.Data;
import androidx.work.ExistingWorkPolicy;
import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkInfo;
import androidx.work.WorkRequest;
import androidx.work.WorkManager;

import com.daily.ghananewsheadlinesapp.R;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.mopub.nativeads.FacebookAdRenderer;
import com.mopub.nativeads.GooglePlayServicesAdRenderer;
import com.mopub.nativeads.GooglePlayServicesViewBinder;
import com.mopub.nativeads.MoPubNativeAdPositioning;
import com.mopub.nativeads.MoPubRecyclerAdapter;
import com.mopub.nativeads.MoPubStaticNativeAdRenderer;
import com.mopub.nativeads.RequestParameters;
import com.mopub.nativeads.ViewBinder;

import e.f.a4;

import feed.reader.app.AdIds;
import feed.reader.app.data.AppPreferences;
import feed.reader.app.data.StationRepository;
import feed.reader.app.data.dao.AllEntriesAscFactory;
import feed.reader.app.data.dao.AllEntriesDescFactory;
import feed.reader.app.data.dao.BookmarkedEntriesAscFactory;
import feed.reader.app.data.dao.BookmarkedEntriesDescFactory;
import feed.reader.app.data.dao.CategoryEntriesAscFactory;
import feed.reader.app.data.dao.CategoryEntriesDescFactory;
import feed.reader.app.data.dao.EntryDaoImpl;
import feed.reader.app.data.dao.SearchBookmarkedEntriesFactory;
import feed.reader.app.data.dao.SearchEntriesFactory;
import feed.reader.app.data.dao.UnreadCategoryEntriesAscFactory;
import feed.reader.app.data.dao.UnreadCategoryEntriesDescFactory;
import feed.reader.app.data.dao.UnreadEntriesAscFactory;
import feed.reader.app.data.dao.UnreadEntriesDescFactory;
import feed.reader.app.data.model.Entry;
import feed.reader.app.service.FeedSyncWorker;
import feed.reader.app.ui.activities.EntrySearchActivity;
import feed.reader.app.ui.activities.MainActivity;
import feed.reader.app.ui.adapter.StationListAdapter;
import feed.reader.app.viewmodel.EntryViewModel;
import feed.reader.app.views.RecyclerEmptyErrorView;
import feed.reader.app.widget.GridSpacingItemDecoration;

import app.utils.AppUtils;

import java.util.EnumSet;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.Executor;
import java.util.concurrent.TimeUnit;

public class EntryListFragment extends Fragment
        implements SwipeRefreshLayout.OnRefreshListener, StationListAdapter.Listener {

    /**
     * Bundle keys shared by the newInstance arguments and the saved-instance-state bundle, so
     * onCreateView can read either source under the same names; ARG_QUERY is only ever written to
     * saved state.
     */
    private static final String ARG_POSITION = "position";
    private static final String ARG_ID = "id";
    private static final String ARG_IS_CATEGORY = "is_category";
    private static final String ARG_QUERY = "search_query";

    /**
     * Assigned in onActivityCreated and null before then, which is why loadEntries and the search
     * submit handler check it before use.
     */
    public EntryViewModel viewModel;
    /**
     * May be null if the inflated layout has no swipe_refresh_layout view; the uses here check for
     * that before touching it.
     */
    public SwipeRefreshLayout swipeRefreshLayout;
    public RecyclerEmptyErrorView entryListView;
    /**
     * Created in onCreateView, before onViewCreated wraps it; getEntryAt reads items from it
     * directly, using positions that exclude ad rows.
     */
    public StationListAdapter entryAdapter;
    /**
     * Stays null when ads are off for this tab or when ad setup throws before it is assigned;
     * loadAds, getEntryAt and onDestroyView treat null as "no ad adapter".
     */
    public MoPubRecyclerAdapter adRecyclerAdapter;
    /**
     * Null until ad setup builds it; loadAds falls back to the loadAds and refreshAds overloads
     * that take no parameters while it is null.
     */
    public RequestParameters adRequestParameters;
    public View emptyView;
    /**
     * Tab index: 2 selects the bookmarked-entry queries, and 1 on a non-category tab enables the
     * one-time refresh check in loadEntries.
     */
    public int position;
    /**
     * Bound as category_id in the category queries when isCategory is set, and appended to the
     * work tags and unique work names, so a sourceId of 7 gives "tag_feed_refresh_work7".
     */
    public int sourceId;
    public boolean isCategory;
    /**
     * The last trimmed query that was submitted; onQueryTextSubmit compares against it to skip
     * repeats. onActivityCreated overwrites it with the value stored in preferences.
     */
    public String searchQuery = "";
    /** The search work that the last submitted query observes; a new query replaces its observer. */
    public LiveData<List<WorkInfo>> searchWorkInfos;

    // Registered in onAttach and unregistered in onDestroyView()
    public final SharedPreferences.OnSharedPreferenceChangeListener preferenceListener =
            new PreferenceChangeListener(this);


    /**
     * The arguments are only read in onCreateView when there is no saved state; after the fragment
     * is recreated, the saved bundle is used instead.
     */
    public static EntryListFragment newInstance(final int position, final int id, final boolean isCategory) {
        final EntryListFragment fragment = new EntryListFragment();
        final Bundle arguments = new Bundle();
        arguments.putInt(ARG_POSITION, position);
        arguments.putInt(ARG_ID, id);
        arguments.putBoolean(ARG_IS_CATEGORY, isCategory);
        fragment.setArguments(arguments);
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        AppPreferences.registerPreferenceListener(context, preferenceListener);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without this the host never calls onPrepareOptionsMenu or onOptionsItemSelected here, so
        // neither the search listener nor the menu actions would be wired up.
        setHasOptionsMenu(true);
    }

    /**
     * Runs after onCreateView and onViewCreated, so position, sourceId and isCategory are already
     * set; this is the only place the list's data source is chosen.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        String storedQuery = "";
        super.onActivityCreated(savedInstanceState);
        // ViewModelProvider(this) scopes the view model to this fragment, so each tab gets its own
        // entries MediatorLiveData.
        final EntryViewModel entryViewModel = new ViewModelProvider(this).get(EntryViewModel.class);
        viewModel = entryViewModel;
        final FragmentActivity activity = getActivity();
        final int position = this.position;
        final int sourceId = this.sourceId;
        final boolean isCategory = this.isCategory;

        boolean isSearch;
        // Any exception while reading the flag falls back to false, which gives the normal
        // filtered list rather than search results.
        try {
            isSearch = PreferenceManager.getDefaultSharedPreferences(getActivity()).getBoolean("is_search", false);
        } catch (Exception e) {
            e.printStackTrace();
            isSearch = false;
        }

        String query;
        try {
            query = PreferenceManager.getDefaultSharedPreferences(getActivity()).getString("search_query", "");
        } catch (Exception e) {
            e.printStackTrace();
            query = "";
        }

        // Pick the entry query for the current tab, filter and sort order
        DataSource.Factory<Integer, Entry> factory;
        // Full-text search is used only when the flag is set and the stored query is non-empty;
        // with the flag set but an empty query, control falls through to the filter-based lists.
        if (isSearch && !TextUtils.isEmpty(query)) {
            final StationRepository repository = entryViewModel.repository;
            // On tab 2 the MATCH is limited to bookmarked rows; on every other tab the search
            // covers all entries, whatever sourceId or isCategory hold.
            if (2 == position) {
                final EntryDaoImpl dao = (EntryDaoImpl) repository.database.entryDao();
                // The second argument to acquire is the number of ? placeholders, here 1 for the
                // MATCH term, which is bound at index 1 below. GROUP BY entries.url keeps one row
                // per distinct url, and results run newest first, with ties ordered by id.
                final RoomSQLiteQuery sqlQuery = RoomSQLiteQuery.acquire("SELECT entries.id, entries.feed_id, entries.title, entries.date, entries.date_millis, entries.url, entries.thumb_url, entries.excerpt, entries.is_unread, entries.is_recent_read, entries.is_bookmarked FROM entries JOIN entries_fts ON (entries.id = entries_fts.docid) WHERE entries_fts MATCH ? AND (entries.is_bookmarked = 1) GROUP BY entries.url ORDER BY entries.date_millis DESC, entries.id",
                        1);
                if (query == null) {
                    sqlQuery.bindNull(1);
                } else {
                    sqlQuery.bindString(1, query);
                }
                factory = new SearchBookmarkedEntriesFactory(dao, sqlQuery);
            } else {
                final EntryDaoImpl dao = (EntryDaoImpl) repository.database.entryDao();
                // Same search without the bookmark condition, again returning one row per url,
                // newest first.
                final RoomSQLiteQuery sqlQuery = RoomSQLiteQuery.acquire("SELECT entries.id, entries.feed_id, entries.title, entries.date, entries.date_millis, entries.url, entries.thumb_url, entries.excerpt, entries.is_unread, entries.is_recent_read, entries.is_bookmarked FROM entries JOIN entries_fts ON (entries.id = entries_fts.docid) WHERE entries_fts MATCH ? GROUP BY entries.url ORDER BY entries.date_millis DESC, entries.id",
                        1);
                if (query == null) {
                    sqlQuery.bindNull(1);
                } else {
                    sqlQuery.bindString(1, query);
                }
                factory = new SearchEntriesFactory(dao, sqlQuery);
            }
        } else {
            // Any filter value other than "all_entries" takes the unread branch further down,
            // except on tab position 2, which always lists its bookmarks.
            final boolean allEntries = "all_entries".equals(AppPreferences.getEntriesFilter(activity));
            // When oldestFirst is set, rows sort by date_millis ascending with ties on id
            // descending; the descending variants sort the other way, with ties on id ascending.
            final boolean oldestFirst = AppPreferences.isOldestFirst(activity);
            if (allEntries || 2 == position) {
                if (oldestFirst) {
                    final StationRepository repository = entryViewModel.repository;
                    if (2 == position) {
                        final EntryDaoImpl dao = (EntryDaoImpl) repository.database.entryDao();
                        // This query has no placeholders, so the count passed to acquire is 0 and
                        // nothing is bound.
                        final RoomSQLiteQuery sqlQuery = RoomSQLiteQuery.acquire("SELECT id, feed_id, title, date, date_millis, url, thumb_url, excerpt, is_unread, is_recent_read, is_bookmarked FROM entries WHERE is_bookmarked = 1 GROUP BY url ORDER BY date_millis, id DESC",
                                0);
                        factory = new BookmarkedEntriesAscFactory(dao, sqlQuery);
                    } else if (isCategory) {
                        final EntryDaoImpl dao = (EntryDaoImpl) repository.database.entryDao();
                        // The subquery selects every feed in category sourceId, so the list holds
                        // entries from all of those feeds, one per url.
                        final RoomSQLiteQuery sqlQuery = RoomSQLiteQuery.acquire("SELECT id, feed_id, title, date, date_millis, url, thumb_url, excerpt, is_unread, is_recent_read, is_bookmarked FROM entries WHERE feed_id IN (SELECT id FROM feed WHERE category_id = ?) GROUP BY url ORDER BY date_millis, id DESC",
                                1);
                        sqlQuery.bindLong(1, sourceId);
                        factory = new CategoryEntriesAscFactory(dao, sqlQuery);
                    } else {
                        final EntryDaoImpl dao = (EntryDaoImpl) repository.database.entryDao();
                        // No WHERE clause: every entry in the table, deduplicated by url.
                        final RoomSQLiteQuery sqlQuery = RoomSQLiteQuery.acquire("SELECT id, feed_id, title, date, date_millis, url, thumb_url, excerpt, is_unread, is_recent_read, is_bookmarked FROM entries GROUP BY url ORDER BY date_millis, id DESC",
                                0);
                        factory = new AllEntriesAscFactory(dao, sqlQuery);
                    }
                } else {
                    // The same three choices as above (bookmarks, category, all), but newest
                    // first.
                    final StationRepository repository = entryViewModel.repository;
                    if (2 == position) {
                        final EntryDaoImpl dao = (EntryDaoImpl) repository.database.entryDao();
                        final RoomSQLiteQuery sqlQuery = RoomSQLiteQuery.acquire("SELECT id, feed_id, title, date, date_millis, url, thumb_url, excerpt, is_unread, is_recent_read, is_bookmarked FROM entries WHERE is_bookmarked = 1 GROUP BY url ORDER BY date_millis DESC, id",
                                0);
                        factory = new BookmarkedEntriesDescFactory(dao, sqlQuery);
                    } else if (isCategory) {
                        final EntryDaoImpl dao = (EntryDaoImpl) repository.database.entryDao();
                        final RoomSQLiteQuery sqlQuery = RoomSQLiteQuery.acquire("SELECT id, feed_id, title, date, date_millis, url, thumb_url, excerpt, is_unread, is_recent_read, is_bookmarked FROM entries WHERE feed_id IN (SELECT id FROM feed WHERE category_id = ?) GROUP BY url ORDER BY date_millis DESC, id",
                                1);
                        sqlQuery.bindLong(1, sourceId);
                        factory = new CategoryEntriesDescFactory(dao, sqlQuery);
                    } else {
                        final EntryDaoImpl dao = (EntryDaoImpl) repository.database.entryDao();
                        final RoomSQLiteQuery sqlQuery = RoomSQLiteQuery.acquire("SELECT id, feed_id, title, date, date_millis, url, thumb_url, excerpt, is_unread, is_recent_read, is_bookmarked FROM entries GROUP BY url ORDER BY date_millis DESC, id",
                                0);
                        factory = new AllEntriesDescFactory(dao, sqlQuery);
                    }
                }
            } else if (oldestFirst) {
                final StationRepository repository = entryViewModel.repository;
                if (isCategory) {
                    final EntryDaoImpl dao = (EntryDaoImpl) repository.database.entryDao();
                    // Unread rows restricted to feeds in category sourceId, with the category id
                    // bound at index 1.
                    final RoomSQLiteQuery sqlQuery = RoomSQLiteQuery.acquire("SELECT id, feed_id, title, date, date_millis, url, thumb_url, excerpt, is_unread, is_recent_read, is_bookmarked FROM entries WHERE (is_unread = 1 OR is_recent_read = 1) AND feed_id IN (SELECT id FROM feed WHERE category_id = ?) GROUP BY url ORDER BY date_millis, id DESC",
                            1);
                    sqlQuery.bindLong(1, sourceId);
                    factory = new UnreadCategoryEntriesAscFactory(dao, sqlQuery);
                } else {
                    final EntryDaoImpl dao = (EntryDaoImpl) repository.database.entryDao();
                    final RoomSQLiteQuery sqlQuery = RoomSQLiteQuery.acquire("SELECT id, feed_id, title, date, date_millis, url, thumb_url, excerpt, is_unread, is_recent_read, is_bookmarked FROM entries WHERE is_unread = 1 OR is_recent_read = 1 GROUP BY url ORDER BY date_millis, id DESC",
                            0);
                    factory = new UnreadEntriesAscFactory(dao, sqlQuery);
                }
            } else {
                // Newest-first counterparts of the two unread queries above.
                final StationRepository repository = entryViewModel.repository;
                if (isCategory) {
                    final EntryDaoImpl dao = (EntryDaoImpl) repository.database.entryDao();
                    final RoomSQLiteQuery sqlQuery = RoomSQLiteQuery.acquire("SELECT id, feed_id, title, date, date_millis, url, thumb_url, excerpt, is_unread, is_recent_read, is_bookmarked FROM entries WHERE (is_unread = 1 OR is_recent_read = 1) AND feed_id IN (SELECT id FROM feed WHERE category_id = ?) GROUP BY url ORDER BY date_millis DESC, id",
                            1);
                    sqlQuery.bindLong(1, sourceId);
                    factory = new UnreadCategoryEntriesDescFactory(dao, sqlQuery);
                } else {
                    final EntryDaoImpl dao = (EntryDaoImpl) repository.database.entryDao();
                    final RoomSQLiteQuery sqlQuery = RoomSQLiteQuery.acquire("SELECT id, feed_id, title, date, date_millis, url, thumb_url, excerpt, is_unread, is_recent_read, is_bookmarked FROM entries WHERE is_unread = 1 OR is_recent_read = 1 GROUP BY url ORDER BY date_millis DESC, id",
                            0);
                    factory = new UnreadEntriesDescFactory(dao, sqlQuery);
                }
            }
        }

        // Pages of 20 rows are loaded, and the next page is requested within 20 rows of an edge.
        // The first load asks for 60 rows (three pages). Placeholders make the list report its
        // full size before every page has loaded, and Integer.MAX_VALUE as the max size means
        // loaded pages are never dropped.
        final PagedList.Config config = new PagedList.Config.Builder().setPageSize(20).setPrefetchDistance(20).setEnablePlaceholders(true).setInitialLoadSizeHint(60).setMaxSize(Integer.MAX_VALUE).build();
        // Page loads run on the view model's background executor.
        final Executor fetchExecutor = entryViewModel.appExecutors.background;
        // The builder emits a new PagedList each time the current DataSource from the factory is
        // invalidated.
        final LiveData pagedEntries = new LivePagedListBuilder<>(factory, config).setFetchExecutor(fetchExecutor).build();
        final MediatorLiveData entries = entryViewModel.entries;
        // entries relays each PagedList unchanged; ResultsObserver, registered below, receives
        // them through it.
        entries.addSource(pagedEntries, (Observer<PagedList>) entries::setValue);

        // Re-reads the stored query so that searchQuery matches the preferences, replacing any
        // value restored from saved state; on failure storedQuery keeps its initial value.
        try {
            storedQuery = PreferenceManager.getDefaultSharedPreferences(getActivity()).getString("search_query", "");
        } catch (Exception e) {
            e.printStackTrace();
        }
        searchQuery = storedQuery;

        final EntryViewModel currentViewModel = viewModel;
        // Observing with the view lifecycle owner removes this observer when the view is
        // destroyed, so recreating the view does not leave duplicates.
        currentViewModel.entries.observe(getViewLifecycleOwner(), new ResultsObserver(this));

        String tag = "tag_feed_refresh_work" + this.sourceId;
        // Watches this source's refresh jobs by tag; for sourceId 7 the tag is
        // "tag_feed_refresh_work7".
        currentViewModel.workManager.getWorkInfosByTagLiveData(tag).observe(getViewLifecycleOwner(), new WorkInfoObserver(this));

        // Called after the observers are attached; with isFirstLoad set it only possibly requests
        // a refresh for tab 1.
        loadEntries(true);
    }

    /**
     * Runs before onActivityCreated, so viewModel is still null here, while entryAdapter from
     * onCreateView already exists.
     */
    @Override
    public void onViewCreated(View v, Bundle savedInstanceState) {

        // Non-category tabs always try to show ads; category tabs show them only when the remote
        // config flag is true.
        final boolean showAdsForCategories =
                !isCategory || FirebaseRemoteConfig.getInstance().getBoolean("show_natives_in_entry_list_categories");

        if(showAdsForCategories) {
            final FragmentActivity activity = getActivity();
            final StationListAdapter entryAdapter_ = entryAdapter;
            try {

                // The native ad asset types requested from the ad network: title, body text, icon,
                // main image and call-to-action text.
                final EnumSet<RequestParameters.NativeAdAsset> desiredAssets = EnumSet.of(
                        RequestParameters.NativeAdAsset.TITLE,
                        RequestParameters.NativeAdAsset.TEXT,
                        RequestParameters.NativeAdAsset.ICON_IMAGE,
                        RequestParameters.NativeAdAsset.MAIN_IMAGE,
                        RequestParameters.NativeAdAsset.CALL_TO_ACTION_TEXT);

                adRequestParameters = new RequestParameters.Builder()
                        .location(null)
                        .keywords("")
                        .desiredAssets(desiredAssets)
                        .build();

                // Wraps entryAdapter; server positioning takes the ad slot positions from the ad
                // unit's server-side settings rather than from fixed indexes.
                adRecyclerAdapter = new MoPubRecyclerAdapter(
                        activity, entryAdapter_, new MoPubNativeAdPositioning.MoPubServerPositioning());

                // The "layout_type_double" layout uses the media variant of each network's ad
                // layout; any other layout type uses the plain one.
                String layoutType = AppPreferences.getLayoutType(getActivity());
                int fbNativeView = R.layout.native_ad_list_item_facebook;
                if ("layout_type_double".equals(layoutType)) {
                    fbNativeView = R.layout.native_ad_list_item_facebook_media;
                }

                final FacebookAdRenderer facebookAdRenderer = new FacebookAdRenderer(
                        new FacebookAdRenderer.FacebookViewBinder.Builder(fbNativeView)
                                .textId(R.id.native_ad_body)
                                .mediaViewId(R.id.native_ad_media)
                                .adIconViewId(R.id.native_ad_icon)
                                .adChoicesRelativeLayoutId(R.id.ad_choices_container)
                                .advertiserNameId(R.id.native_ad_title)
                                .callToActionId(R.id.native_ad_call_to_action)
                                .build());

                int admobNativeView = R.layout.native_ad_list_item_admob;
                if ("layout_type_double".equals(layoutType)) {
                    admobNativeView = R.layout.native_ad_list_item_admob_media;
                }

                final GooglePlayServicesAdRenderer adMobAdRenderer = new GooglePlayServicesAdRenderer(
                        new GooglePlayServicesViewBinder.Builder(admobNativeView)
                                .mediaLayoutId(R.id.native_media_layout)
                                .iconImageId(R.id.native_icon_image)
                                .titleId(R.id.native_title)
                                .textId(R.id.native_text)
                                .callToActionId(R.id.native_cta)
                                .build());

                int mopubNativeView = R.layout.native_ad_static_list_mopub;
                if ("layout_type_double".equals(layoutType)) {
                    mopubNativeView = R.layout.native_ad_static_list_mopub_media;
                }

                final MoPubStaticNativeAdRenderer mopubNativeAdRenderer = new MoPubStaticNativeAdRenderer(
                        new ViewBinder.Builder(mopubNativeView)
                                .titleId(R.id.native_title)
                                .textId(R.id.native_text)
                                .mainImageId(R.id.native_main_image)
                                .iconImageId(R.id.native_icon_image)
                                .callToActionId(R.id.native_cta)
                                .privacyInformationIconImageId(R.id.native_privacy_information_icon_image)
                                .build());

                // Registers one renderer per network; the adapter picks the renderer that matches
                // each loaded ad.
                adRecyclerAdapter.registerAdRenderer(facebookAdRenderer);
                adRecyclerAdapter.registerAdRenderer(adMobAdRenderer);
                adRecyclerAdapter.registerAdRenderer(mopubNativeAdRenderer);

                // The ad adapter, not entryAdapter, is set on the list, so entries reach the
                // screen through it.
                setupRecyclerView(adRecyclerAdapter);

                loadAds(true);

            } catch (Exception e) {
                // If any step above throws, the list uses the plain entry adapter, so entries
                // still show without ads.
                setupRecyclerView(entryAdapter);
            }
        } else {
            setupRecyclerView(entryAdapter);
        }

    }

    /**
     * With isFirstLoad true it may only start a refresh for tab 1; with false it refreshes the ads
     * and then always asks the view model to refresh this source.
     */
    public final void loadEntries(final boolean isFirstLoad) {

        // Refreshing the ad slots happens even when viewModel is still null.
        if (!isFirstLoad) loadAds(false);

        final EntryViewModel entryViewModel = viewModel;
        if (entryViewModel != null) {
            if (isFirstLoad) {
                // Starts as true, so a failure to read the flag skips the refresh; only a stored
                // false triggers one. For sourceId 7 the key read is "is_category_refreshed_7".
                boolean isCategoryRefreshed = true;
                if (1 == position && !isCategory) {
                    final FragmentActivity activity = getActivity();
                    final int id = sourceId;
                    try {
                        isCategoryRefreshed = PreferenceManager.getDefaultSharedPreferences(activity)
                                .getBoolean("is_category_refreshed_" + id, false);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    if (!isCategoryRefreshed) {
                        viewModel.refreshEntries(sourceId, isCategory);
                    }
                }
            } else {
                // Reached from swipe refresh and the refresh menu item.
                entryViewModel.refreshEntries(sourceId, isCategory);
            }
        }
    }

    /**
     * Does nothing without an ad adapter; all errors are only printed, so the entry list keeps
     * working.
     */
    public final void loadAds(final boolean isFirstLoad) {

        try {

            if (adRecyclerAdapter != null) {

                // Most layouts use the default ad unit; the "layout_type_double" layout reads a
                // unit id from remote config instead.
                String adId = AdIds.getDefaultAdUnitId();
                String layoutType = AppPreferences.getLayoutType(getActivity());

                if ("layout_type_double".equals(layoutType)) {

                    String adIdTiny = FirebaseRemoteConfig.getInstance().getString("mopub_native_id_entry_list_tiny");
                    // Trimming first means a whitespace-only remote value counts as blank and
                    // falls back to the built-in unit id string.
                    if (TextUtils.isEmpty(adIdTiny.trim())) {
                        adIdTiny = "YOUR_MOPUB_NATIVE_AD_UNIT_ID";
                    }

                    adId = adIdTiny;

                }

                // The first call loads ads into the adapter; later calls use refreshAds on the
                // same adapter. Each path picks the overload with request parameters when they
                // exist.
                if (isFirstLoad) {
                    if (adRequestParameters != null) {
                        adRecyclerAdapter.loadAds(adId, adRequestParameters);
                    } else {
                        adRecyclerAdapter.loadAds(adId);
                    }
                } else {
                    if (adRequestParameters != null) {
                        adRecyclerAdapter.refreshAds(adId, adRequestParameters);
                    } else {
                        adRecyclerAdapter.refreshAds(adId);
                    }
                }

            }

        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    /**
     * Takes either the ad adapter or entryAdapter and applies the grid layout and spacing that
     * match the current layout type.
     */
    public final void setupRecyclerView(RecyclerView.Adapter adapter) {

        final Resources resources = getResources();
        final String layoutType = AppPreferences.getLayoutType(getActivity());

        final  int numColumns;
        // "layout_type_list" maps to the compact column count, "layout_type_double" to
        // compact_media, and any other value, including an unknown one, to large.
        if ("layout_type_list".equals(layoutType)) {
            numColumns = resources.getInteger(R.integer.num_entry_columns_compact);
        } else if ("layout_type_double".equals(layoutType)) {
            numColumns = resources.getInteger(R.integer.num_entry_columns_compact_media);
        } else {
            numColumns = resources.getInteger(R.integer.num_entry_columns_large);
        }

        final GridLayoutManager layoutManager = new GridLayoutManager(getActivity(), numColumns);

        final int columnSpacing;
        final int rowSpacing;

        // The decoration's first argument is the same column count given to the layout manager;
        // the row spacing is the card side padding for all three layout types.
        if ("layout_type_list".equals(layoutType)) {
            columnSpacing = resources.getInteger(R.integer.num_entry_columns_compact);
            rowSpacing = resources.getDimensionPixelSize(R.dimen.entry_card_side_padding);
        } else if ("layout_type_double".equals(layoutType)) {
            columnSpacing = resources.getInteger(R.integer.num_entry_columns_compact_media);
            rowSpacing = resources.getDimensionPixelSize(R.dimen.entry_card_side_padding);
        } else {
            columnSpacing = resources.getInteger(R.integer.num_entry_columns_large);
            rowSpacing = resources.getDimensionPixelSize(R.dimen.entry_card_side_padding);
        }

        // For all layout types, space card horizontally and vertically
        final int spacing = resources.getDimensionPixelSize(R.dimen.entry_card_top_bottom_padding);
        final boolean includeEdge = true;
        final GridSpacingItemDecoration decoration = new GridSpacingItemDecoration(
                columnSpacing, rowSpacing, spacing, includeEdge);

        // Decorations add up on a RecyclerView, so each call to this method adds one more spacing
        // decoration.
        entryListView.setLayoutManager(layoutManager);
        entryListView.addItemDecoration(decoration);
        entryListView.setItemAnimator(new DefaultItemAnimator());
        entryListView.setAdapter(adapter);
        entryListView.setEmptyView(emptyView);
    }




    /**
     * Restores from saved state first and otherwise reads the arguments; if both are missing, the
     * fields keep their defaults of 0 and false.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Restore the saved state, or else read the arguments
        if (savedInstanceState != null) {
            position = savedInstanceState.getInt(ARG_POSITION);
            sourceId = savedInstanceState.getInt(ARG_ID);
            isCategory = savedInstanceState.getBoolean(ARG_IS_CATEGORY);
            // Restored here but replaced in onActivityCreated by the query stored in preferences.
            searchQuery = savedInstanceState.getString(ARG_QUERY);
        } else {
            final Bundle arguments = getArguments();
            if (arguments != null) {
                position = arguments.getInt(ARG_POSITION);
                sourceId = getArguments().getInt(ARG_ID);
                isCategory = getArguments().getBoolean(ARG_IS_CATEGORY);
            }
        }

        int resource = R.layout.fragment_entry_list;
        View view = inflater.inflate(resource, container, false);

        swipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipe_refresh_layout);
        entryListView = (RecyclerEmptyErrorView) view.findViewById(R.id.entry_list);
        emptyView = view.findViewById(R.id.empty_view);

        if (swipeRefreshLayout != null) {
            // Set the color scheme of the SwipeRefreshLayout by setting the colors of the
            // progress circle
            final int colors = AppUtils.getRefreshColor(getActivity(), true);
            swipeRefreshLayout.setColorSchemeResources(colors);

            final int backgroundColor = AppUtils.getRefreshColor(getActivity(), false);
            swipeRefreshLayout.setProgressBackgroundColorSchemeResource(backgroundColor);

            // A pull gesture calls onRefresh on this fragment.
            swipeRefreshLayout.setOnRefreshListener(this);
        }

        // Initialize the adapter that's responsible for making entry views
        final String layoutType = AppPreferences.getLayoutType(getActivity());
        // The item layout is picked from the same layout-type strings as setupRecyclerView and the
        // ad layouts, so entry cells, column counts and ad cells stay consistent.
        int itemLayout = R.layout.list_item_entry_large;

        if ("layout_type_list".equals(layoutType)) {
            itemLayout = R.layout.list_item_entry_compact;
        } else if ("layout_type_double".equals(layoutType)) {
            itemLayout = R.layout.list_item_entry_compact_media;
        }

        // Created before onViewCreated wraps it in the ad adapter; this fragment is passed as its
        // listener.
        entryAdapter = new StationListAdapter(getActivity(), itemLayout, this);

        return view;
    }

    @Override
    public void onPause() {
        super.onPause();
        // Schedules the StopRefreshTask whenever the fragment pauses.
        postRefreshDelayed();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Writes the same keys that onCreateView reads back when savedInstanceState is non-null,
        // including the current search query.
        outState.putInt(ARG_POSITION, position);
        outState.putInt(ARG_ID, sourceId);
        outState.putBoolean(ARG_IS_CATEGORY, isCategory);
        outState.putString(ARG_QUERY, searchQuery);
    }


    @Override
    public void onDestroyView() {
        // Releases the ad adapter together with the view; the next onViewCreated builds a new one.
        if (adRecyclerAdapter != null)
            adRecyclerAdapter.destroy();

        // Unregisters through getActivity(), while registration in onAttach used the context
        // passed to it.
        AppPreferences.unregisterPreferenceListener(getActivity(), preferenceListener);
        super.onDestroyView();
    }

    @Override
    public void onRefresh() {
        // A swipe gives a full refresh: ads first, then the source's entries.
        loadEntries(false);
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request code 101: unless the remote config flag is set, the list position is restored
        // one second later, with a Handler created on the calling thread's looper.
        if (requestCode == 101) {
            if (!FirebaseRemoteConfig.getInstance().getBoolean("show_single_entry_detail_layout")) {
                Handler handler = new Handler();
                handler.postDelayed(new ListPositionRestorer(this), TimeUnit.SECONDS.toMillis(1));
            }
        }
    }

    /**
     * Posts a StopRefreshTask on the refresh layout after a short delay.
     */
    public final void postRefreshDelayed() {
        if (swipeRefreshLayout != null) {
            // TimeUnit.MILLISECONDS.toMillis(250) is simply 250 ms; the task runs on an animation
            // frame after that delay.
            swipeRefreshLayout.postOnAnimationDelayed(
                    new StopRefreshTask(this), TimeUnit.MILLISECONDS.toMillis(250));
        }
    }

    /**
     * Takes a list position that may count ad rows, maps it to the entry adapter's position and
     * returns that entry, or null if any step throws, so callers must allow for null.
     */
    public final Entry getEntryAt(int position) {
        Entry result = null;

        try {
            StationListAdapter adapter = entryAdapter;
            int adapterPosition = position;
            try {
                if (adRecyclerAdapter != null) {
                    // Turns a list position into the content position without ad rows; if the
                    // mapping throws, the raw position is used unchanged.
                    adapterPosition = adRecyclerAdapter.getOriginalPosition(position);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            result = adapter.differ.getItem(adapterPosition);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return result;
    }



    /**
     * Runs each time the menu is prepared, including after the invalidateOptionsMenu call in the
     * submit handler, and sets a new listener on the SearchView each time, replacing the old one.
     */
    @Override
    public void onPrepareOptionsMenu(Menu menu) {

        final MenuItem searchMenuItem = menu.findItem(R.id.action_search);
        if (searchMenuItem != null) {
            final SearchView searchView = (SearchView) searchMenuItem.getActionView();
            if (searchView != null) {
                searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
                    @Override
                    public boolean onQueryTextChange(String query) {
                        return false;
                    }

                    @Override
                    public boolean onQueryTextSubmit(String query) {

                        // Comparing the trimmed text means "accra " after "accra" counts as the
                        // same query and starts no new work.
                        final String trimmedQuery = query.trim();

                        if (!searchQuery.equals(trimmedQuery)) {

                            searchQuery = trimmedQuery;

                            // These preferences make onActivityCreated build the full-text search
                            // list the next time it runs; the current PagedList is not rebuilt
                            // here.
                            AppPreferences.setSearchActive(getActivity(), true);
                            AppPreferences.setSearchQuery(getActivity(), searchQuery);

                            final String title = searchQuery;
                            if (getActivity() != null) {
                                ((MainActivity) getActivity()).updateTitle("", title);
                            }


                            final EntryViewModel entryViewModel = viewModel;
                            if (entryViewModel != null) {

                                final EntryListFragment entryListFragment = EntryListFragment.this;
                                final VideoListObserver searchObserver = new VideoListObserver(entryListFragment);

                                String tag = "tag_feed_search_work" + sourceId;
                                // The owner here is the fragment, not the view lifecycle, so
                                // removing the previous search's observers is what keeps only the
                                // latest query's WorkInfo driving VideoListObserver.
                                if (searchWorkInfos != null) {
                                    searchWorkInfos.removeObservers(entryListFragment);
                                }
                                searchWorkInfos = entryViewModel.workManager.getWorkInfosByTagLiveData(tag);
                                searchWorkInfos.observe(entryListFragment, searchObserver);

                                // Enqueue a unique search sync for this source
                                final AndroidViewModel androidViewModel = viewModel;
                                final int id = sourceId;
                                final String searchText = searchQuery;
                                final Context applicationContext = androidViewModel.getApplication().getApplicationContext();
                                try {
                                    // Input keys for FeedSyncWorker: the source id, a true search
                                    // flag and the trimmed query.
                                    final HashMap<String, Object> inputValues = new HashMap<>();
                                    inputValues.put("id", id);
                                    inputValues.put("is_search", Boolean.TRUE);
                                    inputValues.put("search_query", searchText);
                                    final Data inputData = new Data.Builder().putAll(inputValues).build();
                                    final WorkRequest.Builder builder = new OneTimeWorkRequest.Builder(FeedSyncWorker.class);
                                    builder.setInputData(inputData);
                                    final OneTimeWorkRequest request = (OneTimeWorkRequest)
                                            ((OneTimeWorkRequest.Builder) builder.addTag("tag_feed_search_work" + id)).build();
                                    // With a unique name per source and REPLACE, a new search for
                                    // source 7 before the previous one finishes cancels it and
                                    // runs the new request under "feed_search_work_name7". The
                                    // request tag matches the one observed above, so that observer
                                    // sees it.
                                    WorkManager.getInstance(applicationContext)
                                            .beginUniqueWork("feed_search_work_name" + id, ExistingWorkPolicy.REPLACE, request)
                                            .enqueue();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }

                                a4.b(getActivity(), searchQuery);
                            }

                        }
                        // Runs on every submit, including repeated queries that started no work.
                        if (getActivity() != null) {
                            getActivity().invalidateOptionsMenu();
                        }
                        // Returning false lets the SearchView carry out its default submit action.
                        return false;
                    }

                });
            }
        }

    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        // Same path as a swipe refresh.
        if (item.getItemId() == R.id.menu_refresh) {
            loadEntries(false);
            return true;
        }
        // Opens EntrySearchActivity with no transition animation; the item counts as handled even
        // if starting the activity threw, and returns false only when there is no activity.
        if (item.getItemId() == R.id.action_search) {
            try {
                if (getActivity() == null) return false;

                final Intent intent = new Intent();
                intent.setClass(getActivity(), EntrySearchActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                getActivity().startActivity(intent);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return true;
        }
        if (item.getItemId() == R.id.action_mark_all_as_read) {
            // MarkAllAsReadTask runs on a new plain thread, not on the main thread, and is given
            // this fragment.
            final Runnable runnable = new MarkAllAsReadTask(this);
            final Thread thread = new Thread(runnable);
            thread.start();
            return true;
        }
        // Items not handled here return false so that the host or other fragments can handle them.
        return false;
    }

}
