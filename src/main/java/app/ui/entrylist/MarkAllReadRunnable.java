/*
 * Asks for confirmation in an AlertDialog titled with the given title before acting on the list.
 * Only the OK button hands the repository and query to a MarkAllReadClickListener; Cancel just
 * closes the dialog.
 */
package app.ui.entrylist;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.sqlite.db.SupportSQLiteQuery;

import com.daily.ghananewsheadlinesapp.R;

import feed.reader.app.data.StationRepository;

public final class MarkAllReadRunnable implements Runnable {
	
	public final EntryListFragment fragment;
	public final String title;
	public final StationRepository readMarker;
	public final SupportSQLiteQuery action;
	
	public MarkAllReadRunnable(EntryListFragment fragment, String title, StationRepository readMarker, SupportSQLiteQuery action) {
		this.fragment = fragment;
		this.title = title;
		this.readMarker = readMarker;
		this.action = action;
	}
	
	@Override
	public final void run() {
		Fragment fragment = this.fragment;
		String title = this.title;
		StationRepository readMarker = this.readMarker;
		SupportSQLiteQuery action = this.action;
		
		// Must run while the fragment is attached, because the builder takes the fragment's
		// activity as its context.
		AlertDialog.Builder builder = new AlertDialog.Builder(fragment.getActivity());
		builder.setTitle(title);
		String uiAction = fragment.getString(R.string.action_mark_all_as_read);
		// The action's label is passed as the format argument of the question string.
		builder.setMessage(fragment.getResources().getString(R.string.message_mark_all_as_read_question, uiAction));
		builder.setPositiveButton(R.string.ok, new MarkAllReadClickListener(readMarker, action));
		builder.setNegativeButton(R.string.cancel, null);
		builder.show();
	}
}
