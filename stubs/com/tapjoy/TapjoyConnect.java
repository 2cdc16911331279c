package com.tapjoy;

import android.content.Context;

/**
 * Stand-in for the Tapjoy SDK connection: there is no Tapjoy server. The point balance is the one
 * a test set with setHostPoints (0 otherwise); replies come at once on the calling thread. There
 * are no display ads nor offers: every ad request fails.
 */
public final class TapjoyConnect {
    private static TapjoyConnect instance;
    private static int hostPoints;

    /** Host side: the balance that the server holds for this user. */
    public static void setHostPoints(int points) {
        hostPoints = points;
    }

    public static void requestTapjoyConnect(Context context, String appId, String secretKey) {
        instance = new TapjoyConnect();
    }

    /** null until requestTapjoyConnect. */
    public static TapjoyConnect getTapjoyConnectInstance() {
        return instance;
    }

    public void getTapPoints(TapjoyNotifier notifier) {
        notifier.getUpdatePoints("points", hostPoints);
    }

    public void spendTapPoints(int amount, TapjoySpendPointsNotifier notifier) {
        if (amount > hostPoints) {
            notifier.getSpendPointsResponseFailed("Balance too low");
        } else {
            hostPoints -= amount;
            notifier.getSpendPointsResponse("points", hostPoints);
        }
    }

    /** The offer wall; there are no offers here. */
    public void showOffers() {
    }

    public void getDisplayAd(TapjoyDisplayAdNotifier notifier) {
        notifier.getDisplayAdResponseFailed("No ad");
    }
}
