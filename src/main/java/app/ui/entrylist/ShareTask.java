/*
 * Builds a link to the fragment's channel or playlist from its uniqueId and offers it to sharing
 * apps through a chooser.
 */
package app.ui.entrylist;

import android.content.Intent;

import app.utils.AppUtils;

/**
 * Shares the link of the fragment's channel or playlist
 */
public final class ShareTask implements Runnable {

    public final YoutubeVideosFragment fragment;

    public ShareTask(YoutubeVideosFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void run() {
        // isChannel equal to 1 picks the channel link; any other value, 0 included, gives a
        // playlist link.
        String link = fragment.isChannel == 1 ? AppUtils.getChannelUrl(fragment.uniqueId)
                : AppUtils.getPlaylistUrl(fragment.uniqueId);
        Intent intent = new Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, link);
        // startActivity on a fragment that isn't attached throws, so a detached fragment shares
        // nothing.
        if (fragment.isAdded()) {
            fragment.startActivity(Intent.createChooser(intent, null));
        }
    }
}
