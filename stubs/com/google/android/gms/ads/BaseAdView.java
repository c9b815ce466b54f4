// Stand-in for Google Mobile Ads' BaseAdView (not served here): a plain view in which no ad is placed.
package com.google.android.gms.ads;

import android.content.Context;
import android.widget.FrameLayout;

public abstract class BaseAdView extends FrameLayout {

    protected BaseAdView(Context context) {
        super(context);
    }

    /**
     * This is empty here; the real destroy releases the loaded ad.
     */
    public void destroy() {
    }

    public void pause() {
    }

    public void resume() {
    }
}
