package com.android.vending.billing;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;

/**
 * Stand-in for the Android Market's billing service interface, the one that an app gets by binding
 * "com.android.vending.billing.MarketBillingService.BIND" (see MarketBillingService).
 */
public interface IMarketBillingService {
    Bundle sendBillingRequest(Bundle request) throws RemoteException;

    abstract class Stub extends Binder implements IMarketBillingService {
        /** The service behind binder; the stand-in's binder is always the service itself. */
        public static IMarketBillingService asInterface(IBinder binder) {
            return (IMarketBillingService) binder;
        }
    }
}
