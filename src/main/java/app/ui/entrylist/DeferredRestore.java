/*
 * Captures a fragment and its saved state so that AppUtils.showDialog can be posted and run later,
 * reading the fragment's activity and child manager only at run time.
 */
package app.ui.entrylist;

import android.os.Bundle;

import app.utils.AppUtils;

public final class DeferredRestore implements Runnable {
    public final YoutubeVideosFragment fragment;
    public final Bundle savedState;

    public DeferredRestore(YoutubeVideosFragment frag, Bundle state) {
        fragment = frag;
        savedState = state;
    }

    @Override
    public final void run() {
        AppUtils.showDialog(fragment.getActivity(), fragment.getChildFragmentManager(), savedState);
    }
}
