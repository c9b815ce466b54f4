// Stand-in for the YouTube Android Player API's YouTubeIntents (not served here): builds the intents
// that open YouTube content in the YouTube app, tagged with the calling app's package.
package com.google.android.youtube.player;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

public final class YouTubeIntents {

    public static Intent createChannelIntent(Context context, String channelId) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.youtube.com/channel/" + channelId))
                .setPackage(getYouTubePackageName(context));
        return addClientExtras(intent, context);
    }

    public static String getYouTubePackageName(Context context) {
        return "com.google.android.youtube";
    }

    public static Intent addClientExtras(Intent intent, Context context) {
        return intent.putExtra("app_package", context.getPackageName());
    }
}
