package com.tapjoy;

/** Stand-in for a Tapjoy SDK callback type (see TapjoyConnect). */
public interface TapjoyEarnedPointsNotifier {
    void earnedTapPoints(int amount);
}
