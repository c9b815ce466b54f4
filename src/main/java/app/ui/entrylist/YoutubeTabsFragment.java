/*
 * Hosts a ViewPager with one YoutubeVideosFragment page per stored YouTube type, using a TabLayout
 * from the host activity as its tab strip. onCreateView installs a single blank placeholder page.
 * onActivityCreated may enqueue a one-time type sync through WorkManager, then calls
 * loadVideoTypes. That runs LoadTypesTask, which reads the types off the main thread and swaps in
 * a freshly built TabsAdapter. Loading waits until the policy is accepted, otherwise posting a
 * delayed task after one second. The selected page index travels through currentItem, which is
 * saved in onSaveInstanceState and reapplied after each adapter swap.
 */
package app.ui.entrylist;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.ViewModelProvider;
import androidx.viewpager.widget.ViewPager;
import androidx.work.Data;
import androidx.work.ExistingWorkPolicy;
import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkManager;

import com.google.android.material.tabs.TabLayout;

import app.data.PrefsHelper;
import app.data.entities.YoutubeType;
import app.utils.AppUtils;
import app.viewmodel.YoutubeViewModel;
import feed.reader.app.MyApplication;
import feed.reader.app.service.YoutubeTypeSyncWorker;
import feed.reader.app.ui.activities.MainActivity;
import feed.reader.app.ui.activities.YoutubeSearchActivity;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * Container fragment showing one tab per YouTube channel or playlist
 **/
public class YoutubeTabsFragment extends Fragment
        implements TabLayout.OnTabSelectedListener, ViewPager.OnPageChangeListener {

    /**
     * Set in onCreateView, and read later by onSaveInstanceState, the tab callbacks and
     * LoadTypesTask.
     */
    public ViewPager viewPager;
    /**
     * Found in the host activity's layout, not in this fragment's view; it stays null when the
     * activity has no such view.
     */
    public TabLayout tabLayout;
    /**
     * Replaced wholesale by LoadTypesTask each time the types load; the first instance holds only
     * the placeholder page.
     */
    public TabsAdapter pagerAdapter;
    /**
     * Page index to select once the types are loaded; it is 0 unless restored from saved state.
     */
    public int currentItem;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without this call, onCreateOptionsMenu and onPrepareOptionsMenu are not invoked for this
        // fragment.
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View rootView = inflater.inflate(com.daily.ghananewsheadlinesapp.R.layout.viewpager, container, false);
        if (getActivity() != null) {
            // Resolves a theme attribute to a colour so the pager background follows the current
            // theme; the true flag makes resolveAttribute follow references down to the final
            // value.
            TypedValue typedValue = new TypedValue();
            Resources.Theme theme = getActivity().getTheme();
            theme.resolveAttribute(com.daily.ghananewsheadlinesapp.R.attr.videoListBackground, typedValue, true);
            rootView.setBackgroundColor(typedValue.data);
        }
        if (savedInstanceState != null) {
            // Only the index is restored here. It is applied later, in LoadTypesTask, once the
            // real adapter exists.
            currentItem = savedInstanceState.getInt("currentItem");
        }

        viewPager = rootView.findViewById(com.daily.ghananewsheadlinesapp.R.id.view_pager);
        pagerAdapter = new TabsAdapter(getChildFragmentManager());

        // add a temporary empty tab until the types are loaded
        Fragment fragment = new PlaceholderFragment();
        pagerAdapter.fragments.add(fragment);
        // The empty title keeps titles the same length as fragments while only the placeholder
        // exists.
        pagerAdapter.titles.add("");
        viewPager.setAdapter(pagerAdapter);

        if (getActivity() != null) { // Change toolbar/action bar title
            MainActivity activity = (MainActivity) getActivity();
            activity.setToolbarTitles(getString(com.daily.ghananewsheadlinesapp.R.string.nav_drawer_youtube),
                    getString(com.daily.ghananewsheadlinesapp.R.string.youtube_api_service));

            tabLayout = getActivity().findViewById(com.daily.ghananewsheadlinesapp.R.id.tabs);
            if (tabLayout != null) {
                // The true flag lets the TabLayout rebuild its tabs when the pager's adapter
                // changes, so the adapter swap in LoadTypesTask refreshes the strip.
                tabLayout.setupWithViewPager(viewPager, true);
                // register this fragment as tab listener only once
                tabLayout.removeOnTabSelectedListener(this);
                tabLayout.addOnTabSelectedListener(this);
                // With only the placeholder page the count is 1 at this point, so the strip starts
                // out hidden.
                if (tabLayout.getTabCount() > 1) {
                    tabLayout.setVisibility(View.VISIBLE);
                } else {
                    tabLayout.setVisibility(View.GONE);
                }
            }
        }

        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Set/Update the ViewModel for this fragment
        AndroidViewModel viewModel = new ViewModelProvider(this).get(YoutubeViewModel.class);
        // Stays false when the preference is missing or reading it throws, and either case
        // triggers a sync request.
        boolean isVideoTypesUpdated = false;
        try {
            isVideoTypesUpdated = PreferenceManager.getDefaultSharedPreferences(getActivity()).
                    getBoolean("is_youtube_types_updated", false);
        } catch (Exception ignored) {
            ignored.printStackTrace();
        }
        // start type sync using work manager
        if (!isVideoTypesUpdated) {
            // The flag is marked before the request is built, so later creations skip this block
            // even when the enqueue below throws.
            PrefsHelper.setYoutubeTypesUpdated(getActivity(), true);
            Context applicationContext = viewModel.getApplication().getApplicationContext();
            try {
                HashMap<String, Object> map = new HashMap<>();
                // The worker's only input is is_type_video set to false.
                map.put("is_type_video", Boolean.FALSE);
                Data inputData = new Data.Builder().putAll(map).build();
                OneTimeWorkRequest.Builder builder = new OneTimeWorkRequest.Builder(YoutubeTypeSyncWorker.class);
                builder.setInputData(inputData);
                OneTimeWorkRequest request = builder.build();
                // REPLACE under the unique name cancels any pending or running type_update_work
                // before this request is scheduled.
                WorkManager.getInstance(applicationContext)
                        .beginUniqueWork("type_update_work", ExistingWorkPolicy.REPLACE, request).enqueue();
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
        // The types are read right away from the repository; nothing here waits for the enqueued
        // worker.
        loadVideoTypes();
        // Receives null on a first creation and the restored bundle on recreation.
        AppUtils.showDialog(getActivity(), getChildFragmentManager(), savedInstanceState);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == com.daily.ghananewsheadlinesapp.R.id.action_search) {
            Activity activity = getActivity();
            // Returns true even when the activity is null or starting the search screen throws,
            // because both cases end in the catch block below.
            try {
                Intent intent = new Intent();
                intent.setClass(activity.getApplicationContext(), YoutubeSearchActivity.class);
                // This flag suppresses the transition animation into the search screen.
                intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                activity.startActivity(intent);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            return true;
        } else if (item.getItemId() == com.daily.ghananewsheadlinesapp.R.id.menu_player_options) {
            if (getActivity() == null) {
                return true;
            }
            // option - YouTube player modes
            int position = Integer.parseInt(PrefsHelper.getYoutubePlayerMode(getActivity()));
            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
            builder.setTitle(com.daily.ghananewsheadlinesapp.R.string.youtube_player_options);
            builder.setSingleChoiceItems(getResources().getStringArray(
                    com.daily.ghananewsheadlinesapp.R.array.pref_youtube_player_modes_entries), position,
                    new PlayerModeClickListener(this, position));
            builder.show();
            return true;
        } else if (item.getItemId() == com.daily.ghananewsheadlinesapp.R.id.menu_youtube_terms) {
            // Shown through the child fragment manager, so the dialog belongs to this fragment
            // rather than to the activity.
            LegalDocsFragment.newInstance(false)
                    .show(getChildFragmentManager(), "legalDocsFragment");
            return true;
        }
        // Returning false lets the activity or other fragments handle items this fragment does not
        // know.
        return false;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        try {
            inflater.inflate(com.daily.ghananewsheadlinesapp.R.menu.menu_youtube_list, menu);
        } catch (Exception ex){
            ex.printStackTrace();
        }
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        // Runs each time the menu is prepared, so the onAcceptPolicy group appears as soon as the
        // policy is accepted and the menu is next prepared.
        if(!PrefsHelper.isPolicyAccepted(getActivity())) {
            menu.setGroupVisible(com.daily.ghananewsheadlinesapp.R.id.onAcceptPolicy, false);
        } else {
            menu.setGroupVisible(com.daily.ghananewsheadlinesapp.R.id.onAcceptPolicy, true);
        }

        // tint menu icon colors
        MenuItem menuItem = menu.findItem(com.daily.ghananewsheadlinesapp.R.id.action_search);
        if (menuItem != null) {
            AppUtils.tintMenuItem(getActivity(), menuItem);
        }
    }

    /**
     * load video types using the fragment view model
     */
    public final void loadVideoTypes() {
        // Both branches read the policy flag again, so each retry re-checks acceptance before any
        // database read starts.
        if(PrefsHelper.isPolicyAccepted(getActivity())) {
            new LoadTypesTask(this).execute();
        } else {
            // retry after 1 second
            new Handler().postDelayed(new DelayedLoadTypesTask(this), TimeUnit.SECONDS.toMillis(1));
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Other request codes are ignored, and neither resultCode nor data is inspected.
        if (requestCode == 3000) {
            loadVideoTypes();
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // viewPager must already exist here. The saved index is read back in onCreateView under the same key.
        outState.putInt("currentItem", viewPager.getCurrentItem());
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Register the listener for preference change
        PrefsHelper.registerListener(getActivity(), prefListener);
    }

    /**
     * preference change listener used to listen for settings changes
     */
    public final SharedPreferences.OnSharedPreferenceChangeListener prefListener =
            new TabsPrefChangeListener(this);

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        viewPager.setCurrentItem(position);
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    @Override
    public void onTabSelected(TabLayout.Tab tab) {
        viewPager.setCurrentItem(tab.getPosition());
    }

    @Override
    public void onTabUnselected(TabLayout.Tab tab) {
    }

    @Override
    public void onTabReselected(TabLayout.Tab tab) {
        // Reselecting the current tab only records a flag through PrefsHelper; the pager does not
        // move.
        PrefsHelper.setTabReselected(getActivity());
    }

    /**
     * Reads the stored types on AsyncTask's background thread and rebuilds the pager on the main
     * thread. The weak reference lets the fragment be collected while the query runs.
     */
    public static class LoadTypesTask extends AsyncTask<Void, Void, List<YoutubeType>> {
        public final WeakReference<YoutubeTabsFragment> activityRef;

        public LoadTypesTask(YoutubeTabsFragment context) {
            activityRef = new WeakReference<>(context);
        }

        @Override
        public List<YoutubeType> doInBackground(Void... nothing) {
            try {
                YoutubeTabsFragment activity = activityRef.get();
                // Returns null when the fragment is gone, detached, being removed or has no
                // activity; onPostExecute then leaves the pager unchanged.
                if (activity == null || !activity.isAdded() || activity.isRemoving() ||
                        activity.getActivity() == null) {
                    return null;
                }
                // Casts the application object to MyApplication; any exception is logged and
                // yields null.
                return ((MyApplication) activity.getActivity().getApplicationContext()).
                        getRepository().getYoutubeTypes();
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            return null;
        }

        @Override
        public void onPostExecute(final List<YoutubeType> videoTypes) {
            try {
                YoutubeTabsFragment fragment = activityRef.get();
                // These are checked again because the fragment may have been removed while the
                // query ran. A null result keeps the placeholder adapter.
                if (fragment == null || !fragment.isAdded() || fragment.isRemoving() || videoTypes == null) {
                    return;
                }
                // A fresh adapter is built on every load, so repeated loads replace the pages
                // instead of appending to the current lists.
                fragment.pagerAdapter = new TabsAdapter(fragment.getChildFragmentManager());
                // With an empty type list, one blank page is kept, so the pager still has one
                // page.
                if (videoTypes.isEmpty()) {
                    Fragment f = new PlaceholderFragment();
                    fragment.pagerAdapter.fragments.add(f);
                    fragment.pagerAdapter.titles.add("");
                } else {
                    for (YoutubeType type : videoTypes) {
                        // For example, three stored types give three YoutubeVideosFragment pages,
                        // titled in the order the repository returned them.
                        Fragment fragment1 = new YoutubeVideosFragment();
                        Bundle bundle = new Bundle();
                        // These keys must match those YoutubeVideosFragment reads in onCreateView.
                        bundle.putInt("type_id", type.id);
                        bundle.putString("unique_id", type.uniqueId);
                        // isChannel is stored as an int. YoutubeVideosFragment treats only 1 as a
                        // channel, and reads 1 when the key is absent.
                        bundle.putInt("is_channel", type.isChannel);
                        fragment1.setArguments(bundle);

                        fragment.pagerAdapter.fragments.add(fragment1);
                        fragment.pagerAdapter.titles.add(type.title);
                    }
                }

                if (fragment.viewPager != null) {
                    // setAdapter resets the pager, and through the auto-refresh enabled in
                    // onCreateView the tab strip is rebuilt from the new titles.
                    fragment.viewPager.setAdapter(fragment.pagerAdapter);
                    // Restores the tab index saved in onSaveInstanceState. On a first start currentItem is 0.
                    fragment.viewPager.setCurrentItem(fragment.currentItem);
                }

                if (fragment.tabLayout != null) {
                    // Unlike onCreateView, which needs more than one tab, here a single tab,
                    // including the placeholder's, keeps the strip visible.
                    if (fragment.tabLayout.getTabCount() > 0) {
                        fragment.tabLayout.setVisibility(View.VISIBLE);
                    } else {
                        fragment.tabLayout.setVisibility(View.GONE);
                    }
                }
            } catch (Exception ex) {
                // Failures are only logged, and the pager keeps its previous adapter when the
                // exception comes before setAdapter.
                ex.printStackTrace();
            }
        }
    }

    /**
     * Adapter for the view pager
     */
    public static class TabsAdapter extends FragmentStatePagerAdapter {

        /**
         * fragments and titles are filled in step. getPageTitle(position) expects a title at every fragment
         * index.
         */
        public final List<Fragment> fragments = new ArrayList<>();
        public final List<String> titles = new ArrayList<>();

        public TabsAdapter(FragmentManager fm) {
            // With this behaviour only the visible page reaches RESUMED, while neighbouring pages
            // stop at STARTED.
            super(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
        }

        @Override
        public int getCount() {
            return fragments.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return titles.get(position);
        }

        @Override
        public Fragment getItem(int position) {
            // Returns the prebuilt instance; FragmentStatePagerAdapter calls this only when it
            // holds no live fragment for the position.
            return fragments.get(position);
        }
    }
}
