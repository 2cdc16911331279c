package com.tapjoy;

/** Stand-in for a Tapjoy SDK callback type (see TapjoyConnect). */
public interface TapjoyDisplayAdNotifier {
    void getDisplayAdResponse(android.view.View view);
    void getDisplayAdResponseFailed(String error);
}
