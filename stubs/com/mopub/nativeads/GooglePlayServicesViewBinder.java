// Stand-in for MoPub's AdMob mediation GooglePlayServicesViewBinder (not served here): binds no ad views.
package com.mopub.nativeads;

public class GooglePlayServicesViewBinder {

    public static class Builder {
        /**
         * The setters drop their ids, which the real builder keeps for rendering.
         */
        public Builder(int layoutId) {}
        public Builder mediaLayoutId(int id) { return this; }
        public Builder iconImageId(int id) { return this; }
        public Builder titleId(int id) { return this; }
        public Builder textId(int id) { return this; }
        public Builder callToActionId(int id) { return this; }
        public GooglePlayServicesViewBinder build() { return new GooglePlayServicesViewBinder(); }
    }
}
