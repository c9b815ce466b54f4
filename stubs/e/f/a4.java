// Stand-in for unknown outside code (obfuscated e.f.a4) called right after a search is submitted:
// it only logs the query.
package e.f;

import android.app.Activity;
import android.util.Log;

public final class a4 {

    public static void b(Activity activity, String query) {
        Log.i("a4", "search submitted: " + query);
    }
}
