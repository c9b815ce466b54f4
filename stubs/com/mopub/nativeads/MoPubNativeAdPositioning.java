// Stand-in for MoPub's MoPubNativeAdPositioning (not served here): no ad positions are fetched.
package com.mopub.nativeads;

public class MoPubNativeAdPositioning {

    public static class MoPubServerPositioning {
    }
}
