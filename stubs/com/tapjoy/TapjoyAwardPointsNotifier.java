package com.tapjoy;

/** Stand-in for a Tapjoy SDK callback type (see TapjoyConnect). */
public interface TapjoyAwardPointsNotifier {
    void getAwardPointsResponse(String currencyName, int pointTotal);
    void getAwardPointsResponseFailed(String error);
}
