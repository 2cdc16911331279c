package com.tapjoy;

/** Stand-in for a Tapjoy SDK callback type (see TapjoyConnect). */
public interface TapjoyFeaturedAppNotifier {
    void getFeaturedAppResponse(TapjoyFeaturedAppObject featuredApp);
    void getFeaturedAppResponseFailed(String error);
}
