package app.ui.entrylist;

import androidx.fragment.app.Fragment;

import com.daily.ghananewsheadlinesapp.R;

import app.data.StationRepository;

/**
 * Asks for confirmation before marking all entries read. Marking happens only through the OK
 * listener; Cancel does nothing.
 */
public final class MarkAllReadRunnable implements Runnable {
	
	public final EntryListFragment fragment;
	public final String title;
	public final StationRepository readMarker;
	public final d.z.a.a action;
	
	public MarkAllReadRunnable(EntryListFragment fragment, String title, StationRepository readMarker, d.z.a.a action) {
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
		d.z.a.a action = this.action;
		
		d.b.c.i_2.a builder = new d.b.c.i_2.a(fragment.getActivity());
		builder.a.d = title;
		String uiAction = fragment.getString(R.string.action_mark_all_as_read);
		// The action label is passed as a format argument, so the question names the same action
		// as the menu item.
		builder.a.f = fragment.getResources().getString(R.string.message_mark_all_as_read_question, uiAction);
		builder.e(R.string.ok, new MarkAllReadClickListener(readMarker, action));
		builder.c(R.string.cancel, null);
		builder.i();
	}
}
