/*
 * Listener for a single-choice dialog of player modes. which is the row index and is stored as its
 * string, matching the "0"-style values VideosAdapter compares.
 */
package app.ui.entrylist;

import android.content.DialogInterface;

import app.data.PrefsHelper;

/**
 * Stores the YouTube player mode picked in the dialog and closes it
 */
public final class PlayerModeClickListener implements DialogInterface.OnClickListener {

    public final YoutubeTabsFragment fragment;
    /** The mode checked when the dialog opened */
    public final int position;

    public PlayerModeClickListener(YoutubeTabsFragment fragment, int position) {
        this.fragment = fragment;
        this.position = position;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // Picking the mode that was checked when the dialog opened writes nothing, so no
        // preference change is reported.
        if (which != position) {
            PrefsHelper.setYoutubePlayerMode(fragment.getActivity(), String.valueOf(which));
        }
        dialog.dismiss();
    }
}
