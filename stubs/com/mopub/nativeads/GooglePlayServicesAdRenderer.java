// Stand-in for MoPub's AdMob mediation GooglePlayServicesAdRenderer (not served here): renders nothing, no ad is placed.
package com.mopub.nativeads;

public class GooglePlayServicesAdRenderer implements MoPubAdRenderer {

    public GooglePlayServicesAdRenderer(GooglePlayServicesViewBinder viewBinder) {
    }
}
