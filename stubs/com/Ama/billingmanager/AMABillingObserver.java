package com.Ama.billingmanager;

/** Stand-in for the publisher's billing SDK observer (see AMABillingManager). */
public interface AMABillingObserver {
    void onPurchaseStateChanged(AMAPaymentStatus status, String itemId);
}
