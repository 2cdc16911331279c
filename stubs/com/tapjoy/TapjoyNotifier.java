package com.tapjoy;

/** Stand-in for a Tapjoy SDK callback type (see TapjoyConnect). */
public interface TapjoyNotifier {
    void getUpdatePoints(String currencyName, int pointTotal);
    void getUpdatePointsFailed(String error);
}
