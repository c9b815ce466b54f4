/*
 * Restores an EntryListFragment's saved scroll position once, and only while the remote config
 * flag is_restore_list_state is true. The position comes from default shared preferences under
 * current_list_position followed by the source id, so source 7 reads current_list_position7, with
 * 0 when absent or on error.
 */
package app.ui.entrylist;

import android.content.Context;
import android.preference.PreferenceManager;

import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

import app.data.Prefs;

public final class ListPositionRestorer implements Runnable {
	
	public final EntryListFragment fragment;
	
	public ListPositionRestorer(EntryListFragment fragment) {
		this.fragment = fragment;
	}
	
	@Override
	public final void run() {
		EntryListFragment fragment = this.fragment;
		if (FirebaseRemoteConfig.getInstance().getBoolean("is_restore_list_state")) {
			Context context = fragment.getActivity();
			int sourceId = fragment.sourceId;

			int currentPosition = 0;
			try {
				currentPosition = PreferenceManager
						.getDefaultSharedPreferences(context)
						.getInt("current_list_position" + sourceId, 0);
			} catch (Exception e) {
				e.printStackTrace();
			}
			if (fragment.adRecyclerAdapter != null) {
				try {
					currentPosition = fragment.adRecyclerAdapter.getAdjustedPosition(currentPosition);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			if (fragment.entryListView != null) fragment.entryListView.scrollToPosition(currentPosition);
			// Storing 0 afterwards means a later run scrolls to the top unless a new position has
			// been saved in between.
			Prefs.saveListPosition(fragment.getActivity(), fragment.sourceId, 0);
		}
	}
}
