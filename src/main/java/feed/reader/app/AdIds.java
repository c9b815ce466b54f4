/*
 * Supplies the ad unit id as a fixed string; the private constructor keeps the class from having
 * instances.
 */
package feed.reader.app;

/**
 * Ad unit ids (the ads are a stand-in that places no ad).
 */
public final class AdIds {

    private AdIds() {
    }

    public static String getDefaultAdUnitId() {
        return "YOUR_MOPUB_NATIVE_AD_UNIT_ID";
    }
}
