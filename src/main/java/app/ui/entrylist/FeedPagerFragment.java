/*
 * Hosts a ViewPager of entry lists, one page per feed category, and binds the activity's tab strip
 * to it. The view starts with one blank placeholder page. Once the activity exists,
 * LoadCategoriesTask reads the categories off the main thread and installs a new adapter. On a
 * first start with no categories, LoadFeedsTask clears the store, inserts the default feeds for
 * the chosen language from remote config or a bundled asset, and then calls loadTabs again. The
 * options menu reads and writes preferences for layout type, entry state and sort order, and
 * position and savedItem survive recreation through the saved state bundle.
 */
package app.ui.entrylist;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.daily.ghananewsheadlinesapp.R;
import com.google.android.material.tabs.TabLayout;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

import app.data.DataUtils;
import feed.reader.app.data.StationRepository;
import app.data.dao.FeedDaoImpl;
import app.data.dao.FeedUrlDaoImpl;
import app.data.model.Category;
import app.data.model.Feed;
import app.data.model.FeedUrl;
import app.utils.AppUtils;

import feed.reader.app.MyApplication;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class FeedPagerFragment extends Fragment implements TabLayout.OnTabSelectedListener, ViewPager.OnPageChangeListener {

    /**
     * Mode taken from the "position" argument or from saved state. Only the value 1 lets the tab
     * strip show, and the value is passed to each EntryListFragment built for a category.
     */
    public int position;
    /**
     * Page index restored from saved state, and 0 on a fresh start. It is applied only after
     * LoadCategoriesTask installs the real adapter, because the placeholder adapter has a single
     * page.
     */
    public int savedItem;
    public ViewPager viewPager;
    public TabLayout tabLayout;
    /**
     * LoadCategoriesTask replaces this adapter with a new one rather than changing its lists, so
     * the pager receives a fresh adapter that holds the category pages.
     */
    public FeedPagerAdapter adapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without this, onCreateOptionsMenu and onPrepareOptionsMenu are not called for this
        // fragment.
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        final View rootView = inflater.inflate(R.layout.viewpager, container, false);

        // Saved state wins over arguments, so a recreated fragment keeps both its mode and the
        // page it was on.
        if (savedInstanceState != null) {
            position = savedInstanceState.getInt("position");
            savedItem = savedInstanceState.getInt("currentItem");
        } else if (getArguments() != null) {
            position = getArguments().getInt("position");
        }

        viewPager = (ViewPager) rootView.findViewById(R.id.view_pager);
        adapter = new FeedPagerAdapter(getChildFragmentManager());

        // One blank page with an empty title keeps the pager non-empty until the categories
        // arrive.
        Fragment fragment = new PlaceholderFragment();
        adapter.fragments.add(fragment);
        adapter.titles.add("");
        viewPager.setAdapter(adapter);

        if (getActivity() != null) {
            // The tab strip belongs to the activity layout, not to this fragment's view, so it is
            // looked up through the activity and may be absent.
            tabLayout = (TabLayout) getActivity().findViewById(R.id.tabs);
            if (tabLayout != null) {

                // With autoRefresh set to true, the tabs are rebuilt whenever the pager's adapter
                // changes, including when LoadCategoriesTask sets a new one.
                tabLayout.setupWithViewPager(viewPager, true);
                tabLayout.addOnTabSelectedListener(this);

                // Tabs show only in mode 1 with more than one page. The placeholder gives a single
                // tab here, so the strip starts hidden and LoadCategoriesTask repeats this check
                // later.
                if (1 == position && tabLayout.getTabCount() > 1) {
                    tabLayout.setVisibility(View.VISIBLE);
                } else {
                    tabLayout.setVisibility(View.GONE);
                }
            }
        }

        viewPager.setCurrentItem(0);

        return rootView;
    }

    @Override
    public void onDestroyView() {
        // Paired with the tab listener added in onCreateView; the tabs outlive this view.
        if (tabLayout != null) {
            tabLayout.removeOnTabSelectedListener(this);
        }
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {

        // Undoes the registration made in onAttach.
        DataUtils.unregisterPreferenceListener(getActivity(), prefListener);

        super.onDestroy();
    }

    @Override
    public void onCreateOptionsMenu(final Menu menu, final MenuInflater inflater) {
        try {
            // An inflation failure is printed and leaves the menu without these items.
            // onPrepareOptionsMenu still works because it checks every lookup for null.
            inflater.inflate(R.menu.menu_entry_list, menu);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public void onPrepareOptionsMenu(final Menu menu) {
        MenuItem languageItem = menu.findItem(R.id.action_language);
        if (languageItem != null) {
            // Shown only when remote config enables it, and Firebase returns false for a boolean
            // key that is unset.
            languageItem.setVisible(FirebaseRemoteConfig.getInstance().getBoolean("is_enable_feed_language_option"));
        }




        MenuItem layoutTypeItem = menu.findItem(R.id.action_toggle_layout);
        if (layoutTypeItem != null) {
            // The icon shows the layout the next tap switches to: list shows the double icon,
            // double shows large, and large shows list, matching the cycle in
            // onOptionsItemSelected. An unknown type keeps the icon from the menu resource.
            String layoutType = DataUtils.getLayoutType(getActivity());
            if ("layout_type_list".equals(layoutType)) {
                layoutTypeItem.setIcon(R.drawable.ic_layout_double);
            } else if ("layout_type_double".equals(layoutType)) {
                layoutTypeItem.setIcon(R.drawable.ic_layout_large);
            } else if ("layout_type_large".equals(layoutType)) {
                layoutTypeItem.setIcon(R.drawable.ic_layout_list);
            }

            AppUtils.tintMenuItem(getActivity(), layoutTypeItem);
            layoutTypeItem.setVisible(FirebaseRemoteConfig.getInstance().getBoolean("is_enable_layout_toggle"));
        }



        MenuItem refreshItem = menu.findItem(R.id.menu_refresh);
        if (refreshItem != null) {
            // Refresh and mark-all-as-read are hidden on this screen.
            refreshItem.setVisible(false);
        }

        MenuItem readItem = menu.findItem(R.id.action_mark_all_as_read);
        if (readItem != null) {
            readItem.setVisible(false);
        }

        MenuItem unreadItem = menu.findItem(R.id.action_toggle_unread);
        if (unreadItem != null) {

            // The title and icon name the action a tap would take, so in "unread" mode the item
            // offers to view all entries.
            if ("unread".equals(DataUtils.getEntryState(getActivity()))) {
                unreadItem.setTitle(R.string.action_view_all).setIcon(R.drawable.ic_visibility_white_24dp);

                AppUtils.tintMenuItem(getActivity(), unreadItem);
            } else {
                unreadItem.setTitle(R.string.action_view_only_unread).setIcon(R.drawable.ic_visibility_off_white_24dp);
            }

            unreadItem.setVisible(2 != position);

            // This call comes last and decides, so the item is hidden whatever position holds.
            unreadItem.setVisible(false);
        }

        MenuItem sortByDateItem = menu.findItem(R.id.action_sort_by_date);
        if (sortByDateItem != null) {

            sortByDateItem.setVisible(false);
        }
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        if (item.getItemId() == R.id.action_language) {

            final FragmentActivity activity = getActivity();
            if (activity == null) {
                return false;
            }

            // codes and languages are filled in the same order, so a row index in the dialog and
            // an index into codes refer to the same language.
            ArrayList<String> codes = new ArrayList<>();

            try {
                // The remote config JSON takes priority, and the bundled asset is the fallback
                // when it is empty. Either source needs a "defaults" array of objects with "id"
                // and "name".
                String json = FirebaseRemoteConfig.getInstance().getString("default_feeds_json");
                if (TextUtils.isEmpty(json)) {
                    json = AppUtils.readAssetFile(activity, "default_feeds.json");
                }

                JSONObject obj = new JSONObject(json);
                JSONArray jsonArray = obj.getJSONArray("defaults");
                String[] languages = new String[jsonArray.length()];
                for (int i = 0; i < jsonArray.length(); i++) {
                    codes.add(jsonArray.getJSONObject(i).getString("id"));
                    languages[i] = jsonArray.getJSONObject(i).getString("name");
                }

                // Preselects the stored language, or the first entry when the stored code is not
                // listed. Example: codes [en, fr] with stored fr give index 1.
                int index = 0;
                String code = DataUtils.getFeedLanguage(activity);
                if (codes.contains(code)) {
                    index = codes.indexOf(code);
                }

                // single-choice dialog listing the available feed languages
                AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                String title = getString(R.string.pref_title_post_language);
                builder.setTitle(title);
                LanguageSelectListener listener = new LanguageSelectListener(this, index, codes);
                builder.setSingleChoiceItems(languages, index, listener);
                builder.show();
            } catch (Exception e) {

            }

            // The click is consumed even when parsing fails and no dialog appears.
            return true;
        } else if (item.getItemId() == R.id.action_toggle_unread) {

            // The toggle runs on a separate thread rather than on the main thread.
            Thread thread = new Thread(new ToggleUnreadRunnable(this));
            thread.start();

            return true;
        } else if (item.getItemId() == R.id.action_sort_by_date) {

            final String sortByDateKey = DataUtils.KEY_SORT_BY_DATE;

            FragmentActivity activity = getActivity();
            // Flips the stored sort flag, and apply() writes it asynchronously. This branch
            // reloads nothing itself; it only writes the preference.
            boolean value = !DataUtils.isSortByDate(getActivity());

            SharedPreferences prefs;
            try {
                prefs = PreferenceManager.getDefaultSharedPreferences(activity);
                SharedPreferences.Editor editor = prefs.edit();
                editor.putBoolean(sortByDateKey, value).apply();
            } catch (Exception e) {
                e.printStackTrace();
            }

            return true;
        } else if (item.getItemId() == R.id.action_toggle_layout) {

            final Context context = getActivity();


            // Cycles list to double to large and back to list. An unrecognised stored value is
            // left unchanged.
            String layoutType = DataUtils.getLayoutType(context);
            if ("layout_type_list".equals(layoutType)) {
                DataUtils.setLayoutType(context, "layout_type_double");
            } else if ("layout_type_double".equals(layoutType)) {
                DataUtils.setLayoutType(context, "layout_type_large");
            } else if ("layout_type_large".equals(layoutType)) {
                DataUtils.setLayoutType(context, "layout_type_list");
            }

            return true;
        }

        return false;
    }


    @Override
    public void onTabSelected(TabLayout.Tab tab) {
        // A tab tap moves the pager. The opposite direction, pager to tab, is handled by
        // setupWithViewPager.
        viewPager.setCurrentItem(tab.getPosition());
    }

    @Override
    public void onTabUnselected(TabLayout.Tab tab) {
        // Do Nothing
    }

    @Override
    public void onTabReselected(TabLayout.Tab tab) {
        DataUtils.notifyTabReselected(getActivity());
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        // Do Nothing
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        // Do Nothing
    }

    @Override
    public void onPageSelected(int position) {
        viewPager.setCurrentItem(position);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Save data
        outState.putInt("position", position);
        // Stores the page on screen so that onCreateView can restore it into savedItem.
        outState.putInt("currentItem", viewPager.getCurrentItem());
    }


    @Override
    public void onAttach(Context context){
        super.onAttach(context);
        // Registered here and removed in onDestroy, so the listener spans the whole fragment
        // lifetime, including any view recreations.
        DataUtils.registerPreferenceListener(context, prefListener);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState){
        super.onActivityCreated(savedInstanceState);
        // Categories load only after the activity exists, because both tasks reach the repository
        // through getActivity().
        loadTabs();

    }

    public void loadTabs() {
        // Each call starts a fresh task, and LoadFeedsTask calls this again after seeding the
        // defaults.
        new FeedPagerFragment.LoadCategoriesTask(this).execute();
    }


    /**
     * Created together with the fragment, so the same instance is registered in onAttach and
     * unregistered in onDestroy.
     */
    public final SharedPreferences.OnSharedPreferenceChangeListener prefListener =
            new FeedPreferenceListener(this);



    /**
     * Holds the fragment weakly, so a task that finishes after the fragment is gone does not keep
     * it alive and skips its work.
     */
    public static class LoadCategoriesTask extends AsyncTask<Void, Void, List<Category>> {

        public final WeakReference<FeedPagerFragment> activityRef;

        public LoadCategoriesTask(FeedPagerFragment feedPagerFragment) {
            this.activityRef = new WeakReference<>(feedPagerFragment);
        }

        @Override
        protected List<Category> doInBackground(Void... voids) {

            List<Category> categories = null;

            try {

                FeedPagerFragment feedPagerFragment = activityRef.get();
                // Skipped when the fragment was collected or detached, which leaves categories
                // null so that onPostExecute changes nothing.
                if (feedPagerFragment != null && feedPagerFragment.isAdded() && feedPagerFragment.getActivity() != null) {

                    final Context appContext = feedPagerFragment.getActivity().getApplicationContext();


                    // Casts the application to MyApplication. If the cast fails, the exception is
                    // caught and printed and the result stays null.
                    StationRepository repository = ((MyApplication) appContext).getRepository();

                    categories = repository.getCategories();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            return categories;
        }

        @Override
        protected void onPostExecute(List<Category> categories) {
            try {

                FeedPagerFragment feedPagerFragment = activityRef.get();
                // A null list, from a skipped or failed load, leaves the placeholder adapter in
                // place.
                if (feedPagerFragment != null && feedPagerFragment.isAdded() && categories != null) {

                    // Builds a new adapter on the child fragment manager to replace the current
                    // one instead of editing its lists.
                    feedPagerFragment.adapter = new FeedPagerAdapter(feedPagerFragment.getChildFragmentManager());

                    if (categories.isEmpty()) {
                        Fragment fragment = new PlaceholderFragment();
                        feedPagerFragment.adapter.fragments.add(fragment);
                        feedPagerFragment.adapter.titles.add("");
                        // A first start finds no categories: the default feeds are loaded once.
                        if (DataUtils.takeFirstStart(feedPagerFragment.getActivity())) new LoadFeedsTask(feedPagerFragment).execute();
                    } else if (FirebaseRemoteConfig.getInstance().getBoolean("is_show_feed_categories")) {
                        // With categories shown, each category gets a page titled with its name,
                        // and only the first page hides the unread filter bar. Example: three
                        // categories give pages 0, 1 and 2, with the bar shown on pages 1 and 2.
                        for (int i = 0; i < categories.size(); i++) {

                            boolean showUnreadFilterBar = i > 0;
                            Category category = categories.get(i);
                            EntryListFragment fragment = EntryListFragment.newInstance(feedPagerFragment.position, category.id, showUnreadFilterBar);
                            String categoryName = category.name;
                            feedPagerFragment.adapter.fragments.add(fragment);
                            feedPagerFragment.adapter.titles.add(categoryName);
                        }
                    } else {

                        // With categories switched off, only the first category gets a page,
                        // without the filter bar, so the single tab keeps the strip hidden below.
                        boolean showUnreadFilterBar = false;
                        Category category = categories.get(0);
                        EntryListFragment fragment = EntryListFragment.newInstance(feedPagerFragment.position, category.id, showUnreadFilterBar);
                        String categoryName = category.name;
                        feedPagerFragment.adapter.fragments.add(fragment);
                        feedPagerFragment.adapter.titles.add(categoryName);
                    }

                    if (feedPagerFragment.viewPager != null) {
                        feedPagerFragment.viewPager.setAdapter(feedPagerFragment.adapter);
                        // savedItem is applied here because only the real adapter can have that
                        // many pages. It is 0 on a fresh start.
                        feedPagerFragment.viewPager.setCurrentItem(feedPagerFragment.savedItem);
                    }

                    if (feedPagerFragment.tabLayout != null) {
                        // Same rule as in onCreateView, checked again now that the tab count
                        // reflects the categories.
                        if (1 == feedPagerFragment.position
                                && feedPagerFragment.tabLayout.getTabCount() > 1) {
                            feedPagerFragment.tabLayout.setVisibility(View.VISIBLE);
                        } else {
                            feedPagerFragment.tabLayout.setVisibility(View.GONE);
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * List-backed adapter in which fragments and titles must be filled in step, so that each index
     * has a title. With BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT only the page on screen is resumed,
     * and the other pages stop at STARTED.
     */
    public static class FeedPagerAdapter extends FragmentStatePagerAdapter {

        public final List<Fragment> fragments = new ArrayList<>();
        public final List<String> titles = new ArrayList<>();

        public FeedPagerAdapter(FragmentManager fragmentManager) {
            super(fragmentManager, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
        }

        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);
        }

        @Override
        public int getCount() {
            return fragments.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return titles.get(position);
        }
    }


    /**
     * Seeds the store with the default feeds for the selected language, then reloads the tabs on
     * the main thread.
     */
    public static class LoadFeedsTask extends AsyncTask<Void, Void, Void> {

        public final WeakReference<FeedPagerFragment> activityRef;

        public LoadFeedsTask(FeedPagerFragment feedPagerFragment) {
            this.activityRef = new WeakReference<>(feedPagerFragment);
        }

        @Override
        protected Void doInBackground(Void... voids) {

            try {

                FeedPagerFragment feedPagerFragment = activityRef.get();
                if (feedPagerFragment != null && feedPagerFragment.isAdded() && feedPagerFragment.getActivity() != null) {

                    final Context appContext = feedPagerFragment.getActivity().getApplicationContext();


                    StationRepository repository = ((MyApplication) appContext).getRepository();

                    // Existing categories, feeds and feed URLs are cleared first, so the defaults
                    // replace the stored data instead of adding to it.
                    repository.clearCategories();
                    repository.clearFeeds();
                    repository.clearFeedUrls();



                    // Only remote JSON updates the stored defaults version, taken from an optional
                    // "version" field. The asset fallback leaves the version untouched.
                    String json = FirebaseRemoteConfig.getInstance().getString("default_feeds_json");
                    if (TextUtils.isEmpty(json)) {
                        json = AppUtils.readAssetFile(appContext, "default_feeds.json");
                    } else {
                        JSONObject obj = new JSONObject(json);
                        if (!obj.isNull("version")) {
                            int version = obj.getInt("version");
                            DataUtils.setDefaultFeedsVersion(appContext, version);
                        }
                    }

                    JSONObject obj = new JSONObject(json);
                    JSONArray jsonArray = obj.getJSONArray("defaults");

                    // Picks the language entry whose id matches the stored code, or entry 0 when
                    // none matches. Example: ids [en, fr] with stored fr select index 1.
                    int index = 0;
                    List<String> codes = new ArrayList<>();
                    for (int i = 0; i < jsonArray.length(); i++) {
                        codes.add(jsonArray.getJSONObject(i).getString("id"));
                    }

                    String code = DataUtils.getFeedLanguage(appContext);
                    if (codes.contains(code)) {
                        index = codes.indexOf(code);
                    }


                    JSONObject feedJsonObj = jsonArray.getJSONObject(index);
                    // Feeds and their URLs both come from the chosen language object. The DAOs are
                    // cast to their implementation types to reach the batch insert methods.
                    List<Feed> feeds = DataUtils.parseFeeds(repository.database, feedJsonObj);
                    List<FeedUrl> urls = DataUtils.parseFeedUrls(feedJsonObj);


                    FeedDaoImpl feedDao = (FeedDaoImpl) repository.database.feedDao();
                    feedDao.insertFeeds(feeds);


                    FeedUrlDaoImpl feedUrlDao = (FeedUrlDaoImpl) repository.database.feedUrlDao();
                    feedUrlDao.insertFeedUrls(urls);


                    try {
                        // Each category now present is marked as not loaded and reset to page 0,
                        // so its load state starts over. A failure here is printed and does not
                        // abort the task.
                        List<Category> categories = repository.getCategories();
                        if(!categories.isEmpty()){
                            for(Category category: categories){
                                int id = category.id;
                                DataUtils.setCategoryLoaded(appContext, id, false);
                                DataUtils.setCategoryPage(appContext, id, 0);
                            }
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            } catch (Exception e) {

            }

            return null;
        }

        @Override
        protected void onPostExecute(Void value) {
            try {

                FeedPagerFragment feedPagerFragment = activityRef.get();
                if (feedPagerFragment != null && feedPagerFragment.isAdded() && feedPagerFragment.getActivity() != null) {
                    // Reloads the categories now that the defaults are stored, so the new category
                    // pages replace the placeholder.
                    feedPagerFragment.loadTabs();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
