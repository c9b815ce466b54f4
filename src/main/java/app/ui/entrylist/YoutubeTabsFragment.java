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

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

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
        implements TabLayout.d_2, ViewPager.i_2 {

    public ViewPager viewPager;
    public TabLayout tabLayout;
    public TabsAdapter pagerAdapter;
    /**
     * Tab index restored from saved state and applied once the real tabs are loaded. It is 0 on a
     * first start.
     */
    public int currentItem;

    @Override
    public void Q(Bundle savedInstanceState) {
        super.Q(savedInstanceState);
        q0(true);
    }

    @Override
    public View S(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View rootView = inflater.inflate(com.daily.ghananewsheadlinesapp.R.layout.viewpager, container, false);
        if (q() != null) {
            TypedValue typedValue = new TypedValue();
            Resources.Theme theme = q().getTheme();
            // The background colour is resolved from the theme attribute, so it follows the active
            // theme.
            theme.resolveAttribute(com.daily.ghananewsheadlinesapp.R.attr.videoListBackground, typedValue, true);
            rootView.setBackgroundColor(typedValue.data);
        }
        if (savedInstanceState != null) {
            currentItem = savedInstanceState.getInt("currentItem");
        }

        viewPager = rootView.findViewById(com.daily.ghananewsheadlinesapp.R.id.view_pager);
        pagerAdapter = new TabsAdapter(s());

        // add a temporary empty tab until the types are loaded
        Fragment fragment = new EmptyTabFragment();
        pagerAdapter.fragments.add(fragment);
        pagerAdapter.titles.add("");
        // The placeholder adapter is set at once so the pager has a page before the types arrive.
        // LoadTypesTask then replaces it.
        viewPager.setAdapter(pagerAdapter);

        if (q() != null) { // Change toolbar/action bar title
            MainActivity activity = (MainActivity) q();
            activity.setToolbarTitles(F(com.daily.ghananewsheadlinesapp.R.string.nav_drawer_youtube),
                    F(com.daily.ghananewsheadlinesapp.R.string.youtube_api_service));

            tabLayout = q().findViewById(com.daily.ghananewsheadlinesapp.R.id.tabs);
            if (tabLayout != null) {
                tabLayout.m(viewPager, true, false);
                // register this fragment as tab listener only once
                if (!tabLayout.F.contains(this)) {
                    tabLayout.F.add(this);
                }
                // With only the placeholder tab the strip is hidden. It shows once more than one
                // tab exists.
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
    public void M(Bundle savedInstanceState) {
        F = true;
        // Set/Update the ViewModel for this fragment
        d.p.a viewModel = (YoutubeViewModel) new d.p.c0(this).a(YoutubeViewModel.class);
        boolean isVideoTypesUpdated = false;
        try {
            // A failed read counts as not updated, so the sync is started.
            isVideoTypesUpdated = PreferenceManager.getDefaultSharedPreferences(q()).
                    getBoolean("is_youtube_types_updated", false);
        } catch (Exception ignored) {
            ignored.printStackTrace();
        }
        // start type sync using work manager
        if (!isVideoTypesUpdated) {
            // The flag is set before the work is queued, so a failure while queuing is not retried
            // on later starts.
            PrefsHelper.setYoutubeTypesUpdated(q(), true);
            Context applicationContext = viewModel.c.getApplicationContext();
            try {
                HashMap<String, Object> map = new HashMap<>();
                map.put("is_type_video", Boolean.FALSE);
                d.f0.e_2 inputData = new d.f0.e_2(map);
                d.f0.e_2.d(inputData);
                d.f0.u.a builder = new d.f0.n.a(YoutubeTypeSyncWorker.class);
                builder.b.e_3 = inputData;
                d.f0.n request = (d.f0.n) builder.b();
                // Queued as unique work named "type_update_work" with the REPLACE policy, so a new
                // request replaces a pending one of the same name instead of running beside it.
                d.f0.x.l.d(applicationContext)
                        .a("type_update_work", d.f0.f_2.REPLACE, request).a();
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
        // Types are loaded on every call, whether or not a sync was queued.
        loadVideoTypes();
    }

    @Override
    public boolean Y(MenuItem item) {
        if (item.getItemId() == com.daily.ghananewsheadlinesapp.R.id.action_search) {
            Activity activity = q();
            try {
                Intent intent = new Intent();
                intent.setClass(activity.getApplicationContext(), YoutubeSearchActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                activity.startActivity(intent);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            return true;
        } else if (item.getItemId() == com.daily.ghananewsheadlinesapp.R.id.menu_player_options) {
            if (q() == null) {
                return true;
            }
            // option - YouTube player modes
            int position = Integer.parseInt(PrefsHelper.getYoutubePlayerMode(q()));
            d.b.c.i_2.a builder = new d.b.c.i_2.a(q());
            builder.g(com.daily.ghananewsheadlinesapp.R.string.youtube_player_options);
            builder.f(A().getStringArray(
                    com.daily.ghananewsheadlinesapp.R.array.pref_youtube_player_modes_entries), position,
                    new PlayerModeClickListener(this, position));
            builder.i();
            return true;
        } else if (item.getItemId() == com.daily.ghananewsheadlinesapp.R.id.menu_youtube_terms) {
            LegalDocsFragment.newInstance(false)
                    .B0(s(), "legalDocsFragment");
            return true;
        }
        return false;
    }

    @Override
    public void R(Menu menu, MenuInflater inflater) {
        try {
            inflater.inflate(com.daily.ghananewsheadlinesapp.R.menu.menu_youtube_list, menu);
        } catch (Exception ex){
            ex.printStackTrace();
        }
    }

    @Override
    public void a0(Menu menu) {
        // The onAcceptPolicy group stays hidden until the policy is accepted.
        if(!PrefsHelper.isPolicyAccepted(q())) {
            menu.setGroupVisible(com.daily.ghananewsheadlinesapp.R.id.onAcceptPolicy, false);
        } else {
            menu.setGroupVisible(com.daily.ghananewsheadlinesapp.R.id.onAcceptPolicy, true);
        }

        // tint menu icon colors
        MenuItem menuItem = menu.findItem(com.daily.ghananewsheadlinesapp.R.id.action_search);
        if (menuItem != null) {
            AppUtils.tintMenuItem(q(), menuItem);
        }
    }

    /**
     * load video types using the fragment view model
     */
    public final void loadVideoTypes() {
        // Until the policy is accepted, DelayedLoadTypesTask is scheduled 1 second later instead
        // of loading.
        if(PrefsHelper.isPolicyAccepted(q())) {
            new LoadTypesTask(this).execute();
        } else {
            // retry after 1 second
            new Handler().postDelayed(new DelayedLoadTypesTask(this), TimeUnit.SECONDS.toMillis(1));
        }
    }

    @Override
    public void N(int requestCode, int resultCode, Intent data) {
        // Only request code 3000 reloads the types. Other results are ignored.
        if (requestCode == 3000) {
            loadVideoTypes();
        }
    }

    @Override
    public void c0(Bundle outState) {
        // viewPager must already exist here. The saved index is read back in S under the same key.
        outState.putInt("currentItem", viewPager.getCurrentItem());
    }

    @Override
    public void O(Context context) {
        super.O(context);
        // Register the listener for preference change
        PrefsHelper.registerListener(q(), prefListener);
    }

    /**
     * preference change listener used to listen for settings changes
     */
    public final SharedPreferences.OnSharedPreferenceChangeListener prefListener =
            new TabsPrefChangeListener(this);

    @Override
    public void a(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void g(int position) {
        viewPager.setCurrentItem(position);
    }

    @Override
    public void f(int state) {
    }

    @Override
    public void n(TabLayout.g_2 tab) {
        // Tab selection moves the pager to the tab's index, keeping pager and strip on the same
        // page.
        viewPager.setCurrentItem(tab.d);
    }

    @Override
    public void k(TabLayout.g_2 tab) {
    }

    @Override
    public void i(TabLayout.g_2 tab) {
        // Reselecting a tab only calls PrefsHelper.setTabReselected. The pager is not moved.
        PrefsHelper.setTabReselected(q());
    }

    /**
     * Holds the fragment through a WeakReference so a pending task does not keep a removed
     * fragment alive. Both steps re-check it before use.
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
                // Returns null when the fragment is gone or fails the checks. onPostExecute then
                // does nothing, and the placeholder tab stays.
                if (activity == null || !activity.I() || activity.m ||
                        activity.q() == null) {
                    return null;
                }
                return ((MyApplication) activity.q().getApplicationContext()).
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
                if (fragment == null || !fragment.I() || fragment.m || videoTypes == null) {
                    return;
                }
                // A fresh adapter is built on every load. An empty type list still gets one
                // placeholder tab, so the pager keeps at least one page.
                fragment.pagerAdapter = new TabsAdapter(fragment.s());
                if (videoTypes.isEmpty()) {
                    Fragment f = new EmptyTabFragment();
                    fragment.pagerAdapter.fragments.add(f);
                    fragment.pagerAdapter.titles.add("");
                } else {
                    for (YoutubeType type : videoTypes) {
                        Fragment fragment1 = new YoutubeVideosFragment();
                        Bundle bundle = new Bundle();
                        // These keys must match those YoutubeVideosFragment reads in S.
                        bundle.putInt("type_id", type.id);
                        bundle.putString("unique_id", type.uniqueId);
                        bundle.putInt("is_channel", type.isChannel);
                        fragment1.p0(bundle);

                        fragment.pagerAdapter.fragments.add(fragment1);
                        fragment.pagerAdapter.titles.add(type.title);
                    }
                }

                if (fragment.viewPager != null) {
                    fragment.viewPager.setAdapter(fragment.pagerAdapter);
                    // Restores the tab index saved in c0. On a first start currentItem is 0.
                    fragment.viewPager.setCurrentItem(fragment.currentItem);
                }

                if (fragment.tabLayout != null) {
                    if (fragment.tabLayout.getTabCount() > 0) {
                        fragment.tabLayout.setVisibility(View.VISIBLE);
                    } else {
                        fragment.tabLayout.setVisibility(View.GONE);
                    }
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    /**
     * Adapter for the view pager
     */
    public static class TabsAdapter extends d.m.b.v {

        /**
         * fragments and titles are filled in step. e(position) expects a title at every fragment
         * index.
         */
        public final List<Fragment> fragments = new ArrayList<>();
        public final List<String> titles = new ArrayList<>();

        public TabsAdapter(d.m.b.q fm) {
            // Only the fragment of the current page is resumed. The other pages stay at a lower
            // lifecycle state.
            super(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
        }

        @Override
        public int c() {
            return fragments.size();
        }

        @Override
        public CharSequence e(int position) {
            return titles.get(position);
        }

        @Override
        public Fragment l(int position) {
            return fragments.get(position);
        }
    }
}
