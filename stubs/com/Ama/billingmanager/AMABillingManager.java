package com.Ama.billingmanager;

import java.util.ArrayList;

/**
 * Stand-in for the publisher's billing SDK: there is no store, so nothing is ever paid. Only a
 * test's own call to setPurchase makes an item bought; each such purchase is reported once, at
 * the next checkPurchases, to the registered observer.
 */
public final class AMABillingManager {
    private static AMABillingObserver observer;
    private static final ArrayList<String> purchases = new ArrayList<String>();

    /** Test side only: the user has paid for itemId. */
    public static void setPurchase(String itemId) {
        purchases.add(itemId);
    }

    /** The game asks to buy itemId; with no store the user never pays. */
    public static void requestPurchase(String itemId) {
    }

    public static void register(AMABillingObserver billingObserver) {
        observer = billingObserver;
    }

    public static void unregister() {
        observer = null;
    }

    public static void checkPurchases() {
        while (observer != null && !purchases.isEmpty()) {
            observer.onPurchaseStateChanged(AMAPaymentStatus.PURCHASED, purchases.remove(0));
        }
    }
}
