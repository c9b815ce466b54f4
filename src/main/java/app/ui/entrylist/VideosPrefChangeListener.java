/*
 * Makes the video list of this fragment jump to its first row whenever the tab-reselected setting
 * changes while the fragment is resumed.
 */
package app.ui.entrylist;

import android.content.SharedPreferences;

import app.data.DataUtils;

/**
 * Scrolls the list of the shown tab (the only resumed page) to the top when its tab is reselected
 */
public final class VideosPrefChangeListener implements SharedPreferences.OnSharedPreferenceChangeListener {

    public final YoutubeVideosFragment fragment;

    public VideosPrefChangeListener(YoutubeVideosFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onSharedPreferenceChanged(SharedPreferences prefs, String key) {
        // videoList is null while the fragment has no view, so this check keeps the scroll from
        // running without a list.
        if (DataUtils.KEY_TAB_RESELECTED.equals(key) && fragment.isResumed() && fragment.videoList != null) {
            fragment.videoList.scrollToPosition(0);
        }
    }
}
