package com.Ama.billingmanager;

/** Stand-in for the publisher's billing SDK payment states (see AMABillingManager). */
public enum AMAPaymentStatus {
    PURCHASED, CANCELED
}
