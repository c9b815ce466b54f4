/*
 * Lists the videos of one YouTube type in a RecyclerView with swipe-to-refresh. The type is
 * identified by typeId, uniqueId and isChannel, read from saved state or arguments.
 * onActivityCreated gets the YoutubeViewModel, runs LoadVideosTask on its background executor,
 * then posts DelayedVideosTask after 150 ms and a DeferredRestore for dialogs. Pull-to-refresh and
 * the refresh menu item both go through reloadVideos. The scroll position is kept per type in
 * preferences: onSaveInstanceState stores the index of the first visible item's id, and onResume
 * scrolls back to the stored index.
 */
package app.ui.entrylist;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.youtube.player.YouTubeIntents;

import app.data.PrefsHelper;
import app.ui.adapters.VideosAdapter;
import app.utils.AppUtils;
import app.viewmodel.LoadVideosTask;
import app.viewmodel.RefreshVideosTask;
import app.viewmodel.YoutubeViewModel;
import feed.reader.app.views.RecyclerEmptyErrorView;

import java.util.concurrent.TimeUnit;

/**
 * Fragment listing the videos of one YouTube channel or playlist
 */
public class YoutubeVideosFragment extends Fragment
        implements SwipeRefreshLayout.OnRefreshListener,
        VideosAdapter.Listener {

    /**
     * Null until onActivityCreated, and reloadVideos does nothing before then.
     */
    public YoutubeViewModel viewModel;
    public ProgressBar loadMoreBar;
    public RecyclerEmptyErrorView videoList;
    public VideosAdapter adapter;
    /**
     * Positive for a real type; the refresh, share and open items are hidden while it is 0 or
     * less, and it keys the stored scroll position.
     */
    public int typeId;
    public String uniqueId;
    /**
     * Only 1 counts as a channel; any other value is handled as a playlist.
     */
    public int isChannel;
    public SwipeRefreshLayout refreshLayout;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View rootView = inflater.inflate(com.daily.ghananewsheadlinesapp.R.layout.fragment_youtube_videos, container,
                false);

        // Saved state takes priority over getArguments(), so a recreated fragment keeps the values
        // onSaveInstanceState wrote. The keys must match onSaveInstanceState and the bundle built in
        // LoadTypesTask. With neither source, the fields keep the Java defaults 0, null and 0.
        if (savedInstanceState != null) {
            typeId = savedInstanceState.getInt("type_id", 0);
            // When a key is absent, the defaults differ from the unset fields: unique_id reads as
            // empty and is_channel as 1.
            uniqueId = savedInstanceState.getString("unique_id", "");
            isChannel = savedInstanceState.getInt("is_channel", 1);
        } else if (getArguments() != null) {
            typeId = getArguments().getInt("type_id", 0);
            uniqueId = getArguments().getString("unique_id", "");
            isChannel = getArguments().getInt("is_channel", 1);
        }

        refreshLayout = rootView.findViewById(com.daily.ghananewsheadlinesapp.R.id.swipe_refresh_layout);
        videoList = rootView.findViewById(com.daily.ghananewsheadlinesapp.R.id.video_list);
        loadMoreBar = rootView.findViewById(com.daily.ghananewsheadlinesapp.R.id.loadMoreBar);
        // set the empty video list icon
        ImageView imageView = rootView.findViewById(com.daily.ghananewsheadlinesapp.R.id.empty_icon);
        if (imageView != null) {
            imageView.setImageResource(com.daily.ghananewsheadlinesapp.R.drawable.empty_video_list);
        }

        if (refreshLayout != null) {
            refreshLayout.setColorSchemeResources(AppUtils.getRefreshColor(getActivity(), true));
            refreshLayout.setProgressBackgroundColorSchemeResource(AppUtils.getRefreshColor(getActivity(), false));
            refreshLayout.setOnRefreshListener(this);
        }

        // create the adapter
        adapter = new VideosAdapter(getActivity(), this);
        // Set after the block above, so the adapter sees the restored or argument value.
        adapter.isChannel = isChannel == 1;
        // define the layout for the adapter
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        videoList.setLayoutManager(layoutManager);
        videoList.setItemAnimator(new DefaultItemAnimator());
        // link the adapter to the recyclerView
        videoList.setAdapter(adapter);
        videoList.setEmptyView(rootView.findViewById(com.daily.ghananewsheadlinesapp.R.id.empty_view));

        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Set/Update the ViewModel for this fragment
        viewModel = new ViewModelProvider(this).get(YoutubeViewModel.class);
        // The identifiers passed here must already be set; onCreateView, which fills them, runs
        // before onActivityCreated.
        viewModel.executors.background.execute(
                new LoadVideosTask(viewModel, isChannel == 1, typeId, uniqueId));
        // Lifecycle callbacks run on the main thread, so this Handler and the one below post to
        // the main looper.
        new Handler().postDelayed(new DelayedVideosTask(this),
        TimeUnit.MILLISECONDS.toMillis(150L));
        // Posted rather than called directly, so the dialog restore runs after this callback and
        // the queued tasks above have returned.
        new Handler().post(new DeferredRestore(this, savedInstanceState));
    }


    @Override
    public void onPause() {
        super.onPause();
        if (refreshLayout != null) {
            // The task is posted 250 ms after the next animation frame, and only when the layout
            // exists.
            refreshLayout.postOnAnimationDelayed(new DelayedRefreshLayoutTask(this), 250);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        int position = 0;
        try {
            // The key is scrolled_position followed by typeId, so typeId 7 reads
            // scrolled_position7; a missing value or a failed read gives 0, the top.
            position = PreferenceManager.getDefaultSharedPreferences(getActivity())
                    .getInt("scrolled_position" + typeId, 0);
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        // scroll video list to saved position
        if (videoList != null) {
            // Runs on every resume, so the list returns to the stored index after any pause, not
            // only after recreation.
            videoList.scrollToPosition(position);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // save selected type id
        outState.putInt("type_id", typeId);
        outState.putString("unique_id", uniqueId);
        outState.putInt("is_channel", isChannel);
        /* save item id so that firstVisibleItem position can be
         restored once activity is recreated */
        if (videoList != null && videoList.getLayoutManager() != null) {
            // The cast relies on the LinearLayoutManager installed in onCreateView.
            LinearLayoutManager layoutManager = (LinearLayoutManager) videoList.getLayoutManager();
            // Prefers the first fully visible row, skipping a top row that is partly scrolled off.
            int firstCompletelyVisibleItemPosition = layoutManager.findFirstCompletelyVisibleItemPosition();
            View firstCompletelyVisibleItem = layoutManager.findViewByPosition(
                    firstCompletelyVisibleItemPosition);
            // -1 if view is null
            int firstVisibleItemPosition = firstCompletelyVisibleItem == null
                    ? RecyclerView.NO_POSITION : layoutManager.getPosition(firstCompletelyVisibleItem);
            // fall back to the first visible item
            if (firstVisibleItemPosition == RecyclerView.NO_POSITION) {
                // When no row is fully visible, for example one row taller than the list, the
                // first partly visible row is used.
                firstVisibleItemPosition = layoutManager.findFirstVisibleItemPosition();
            }
            int item;
            try {
                if (adapter != null && adapter.getItemCount() > 0) {
                    // convert id to integer
                    item = (int) adapter.getItemId(firstVisibleItemPosition);
                } else {
                    item = 0;
                }
            } catch (Exception ignored) {
                item = 0;
            }
            int currentPosition = RecyclerView.NO_POSITION;
            /* match current firstVisibleItemPosition with current
               item and try to fetch position of current item */
            try {
                // A linear scan for the first index whose id equals item, so with duplicate ids
                // the earliest index wins.
                for (int index = 0; index < adapter.getItemCount(); index++) {
                    if (item == adapter.getItemId(index)) {
                        currentPosition = index;
                        break;
                    }
                }
            } catch (Exception ignored) {
            }
            // update current id position if available and not default
            if (currentPosition >= 0) {
                // store current scroll position
                PrefsHelper.setScrolledPosition(getActivity(), typeId, currentPosition);
            }
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == com.daily.ghananewsheadlinesapp.R.id.menu_refresh) {
            reloadVideos();
            return true;
        } else if (item.getItemId() == com.daily.ghananewsheadlinesapp.R.id.menu_share) {
            // share video list link
            new Thread(new ShareTask(this)).start();
            return true;
        } else if (item.getItemId() == com.daily.ghananewsheadlinesapp.R.id.menu_open_on_youtube) {
            // open video list on YouTube
            if (!TextUtils.isEmpty(uniqueId) &&
                    getActivity() != null) {
                boolean isChannelEntry = (isChannel == 1);
                try {
                    final Intent intent;
                    if (isChannelEntry) {
                        // Channels use the channel intent from YouTubeIntents; playlists use a
                        // view intent pinned to the YouTube app's package, with client extras
                        // added.
                        intent = YouTubeIntents.createChannelIntent(
                                getActivity(), uniqueId);
                    } else {
                        FragmentActivity activity = getActivity();
                        Uri uri = Uri.parse("https://www.youtube.com/playlist?list=" + uniqueId);
                        intent = new Intent(Intent.ACTION_VIEW, uri)
                                .setPackage(YouTubeIntents.getYouTubePackageName(activity));
                        YouTubeIntents.addClientExtras(intent, activity);
                    }
                    startActivity(intent);
                } catch (Exception ignored) {
                    String videoUrl = isChannelEntry ?
                            AppUtils.getChannelUrl(uniqueId) :
                            AppUtils.getPlaylistUrl(uniqueId);
                    AppUtils.openUrl(getActivity(), videoUrl);
                }
            }
            return true;
        }
        return false;
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        MenuItem item = menu.findItem(com.daily.ghananewsheadlinesapp.R.id.menu_refresh);
        if (item != null) {
            // All three items share the same rule, so a fragment whose typeId is 0 shows none of
            // them.
            item.setVisible(typeId > 0);
        }

        item = menu.findItem(com.daily.ghananewsheadlinesapp.R.id.menu_share);
        if (item != null) {
            item.setVisible(typeId > 0);
            // tint menu icon colors
            AppUtils.tintMenuItem(getActivity(), item);
        }

        item = menu.findItem(com.daily.ghananewsheadlinesapp.R.id.menu_open_on_youtube);
        if (item != null) {
            item.setVisible(typeId > 0);
            // tint menu icon colors
            AppUtils.tintMenuItem(getActivity(), item);
        }
    }

    @Override
    public void onDestroyView() {
        // Unregisters the listener that onAttach registered, so preference changes stop reaching
        // this fragment.
        PrefsHelper.unregisterListener(getActivity(), prefListener);
        super.onDestroyView();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Register the listener for preference change
        PrefsHelper.registerListener(context, prefListener);
    }

    /**
     * preference change listener used to listen for settings changes
     */
    public final SharedPreferences.OnSharedPreferenceChangeListener prefListener =
            new VideosPrefChangeListener(this);

    @Override
    public void onRefresh() {
        reloadVideos();
    }

    /* reload videos using the viewmodel */
    public final void reloadVideos() {
        if(viewModel != null) {
            // The string is reset on the calling thread before the refresh is queued, so it is
            // already empty when RefreshVideosTask runs.
            PrefsHelper.setTypeString(getActivity(), typeId, "");
            viewModel.executors.background.execute(new RefreshVideosTask(viewModel, typeId));
        }
    }
}
