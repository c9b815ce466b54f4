// Stand-in for MoPub's MoPubStaticNativeAdRenderer (not served here): renders nothing, no ad is placed.
package com.mopub.nativeads;

public class MoPubStaticNativeAdRenderer implements MoPubAdRenderer {

    public MoPubStaticNativeAdRenderer(ViewBinder viewBinder) {
    }
}
