// Stand-in for Google Mobile Ads' banner AdView (not served here): shows no ad.
package com.google.android.gms.ads;

import android.content.Context;

public final class AdView extends BaseAdView {

    public AdView(Context context) {
        super(context);
    }
}
