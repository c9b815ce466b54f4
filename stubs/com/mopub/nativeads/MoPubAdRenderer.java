// Stand-in for MoPub's MoPubAdRenderer (not served here): what MoPubRecyclerAdapter.registerAdRenderer takes.
package com.mopub.nativeads;

public interface MoPubAdRenderer {
}
