// Stand-in for MoPub's Facebook mediation FacebookAdRenderer (not served here): renders nothing, no ad is placed.
package com.mopub.nativeads;

public class FacebookAdRenderer implements MoPubAdRenderer {

    /**
     * This drops the binder, whereas the real renderer inflates the binder's layout and fills its
     * view ids.
     */
    public FacebookAdRenderer(FacebookViewBinder viewBinder) {
    }

    public static class FacebookViewBinder {

        public static class Builder {
            public Builder(int layoutId) {}
            public Builder textId(int id) { return this; }
            public Builder mediaViewId(int id) { return this; }
            public Builder adIconViewId(int id) { return this; }
            public Builder adChoicesRelativeLayoutId(int id) { return this; }
            public Builder advertiserNameId(int id) { return this; }
            public Builder callToActionId(int id) { return this; }
            public FacebookViewBinder build() { return new FacebookViewBinder(); }
        }
    }
}
