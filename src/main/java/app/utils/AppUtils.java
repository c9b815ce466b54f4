/*
 * Gathers static helpers that screens share; none of them keeps state between calls, and the
 * private constructor keeps the class from being instantiated. The terms dialog helper reads the
 * acceptance flag from PrefsHelper and uses a fragment tag to keep a single copy on screen.
 */
package app.utils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.view.MenuItem;

import androidx.core.content.ContextCompat;
import androidx.core.graphics.drawable.DrawableCompat;
import androidx.fragment.app.FragmentManager;

import com.daily.ghananewsheadlinesapp.R;

import app.data.PrefsHelper;
import app.ui.entrylist.LegalDocsFragment;

import java.io.IOException;
import java.io.InputStream;
import java.util.Scanner;

/**
 * Small helpers the screens share.
 */
public final class AppUtils {

    private AppUtils() {
    }

    /** The colour resource of the refresh spinner's arrow (true) or of its circle (false). */
    public static int getRefreshColor(Context context, boolean isProgress) {
        return isProgress ? R.color.refresh_progress : R.color.refresh_background;
    }

    /** Tints a menu item's icon to read on the toolbar. */
    public static void tintMenuItem(Context context, MenuItem item) {
        Drawable icon = item.getIcon();
        // Without a context or an icon, nothing is tinted.
        if (context == null || icon == null) return;
        // mutate gives this item its own drawable state, so the tint doesn't reach other places
        // that load the same icon; wrap lets DrawableCompat tint it on older platform versions.
        icon = DrawableCompat.wrap(icon.mutate());
        DrawableCompat.setTint(icon, ContextCompat.getColor(context, R.color.menu_icon_tint));
        item.setIcon(icon);
    }

    public static String getChannelUrl(String channelId) {
        // The id is appended as it is, without any encoding.
        return "https://www.youtube.com/channel/" + channelId;
    }

    public static String getPlaylistUrl(String playlistId) {
        return "https://www.youtube.com/playlist?list=" + playlistId;
    }

    /** Opens a web address in whatever app handles it. */
    public static void openUrl(Context context, String url) {
        // FLAG_ACTIVITY_NEW_TASK lets a context that isn't an activity, such as the application,
        // start the viewer.
        context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }

    /**
     * Offers the YouTube terms for acceptance until they are accepted; not while a screen restores
     * its state, as the dialog then comes back by itself.
     */
    public static void showDialog(Context context, FragmentManager fm, Bundle savedState) {
        // The tag lookup keeps a second copy of the dialog from opening while one is already
        // showing.
        if (savedState == null && !PrefsHelper.isPolicyAccepted(context) && fm.findFragmentByTag("legalDocsFragment") == null) {
            LegalDocsFragment.newInstance(true).show(fm, "legalDocsFragment");
        }
    }

    public static boolean isOreoOrLater() {
        // True on API level 26 and above.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.O;
    }

    /** The whole text of an asset file (UTF-8). */
    public static String readAssetFile(Context context, String fileName) throws IOException {
        try (InputStream in = context.getAssets().open(fileName)) {
            // The "\\A" delimiter matches only at the start of input, so next returns the whole
            // stream as one token; the try block closes the stream.
            return new Scanner(in, "UTF-8").useDelimiter("\\A").next();
        }
    }
}
