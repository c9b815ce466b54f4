/*
 * Inherits VideosAdapter's diffing, binding and tap handling unchanged. isChannel starts false, so
 * dates stay hidden unless it is set.
 */
package app.ui.adapters;

import android.content.Context;

/**
 * The videos a YouTube search found, bound and played as VideosAdapter does
 */
public class PlaylistAdapter extends VideosAdapter {

    public PlaylistAdapter(Context context, Listener listener) {
        super(context, listener);
    }
}
