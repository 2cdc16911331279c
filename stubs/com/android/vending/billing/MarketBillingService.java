package com.android.vending.billing;

import android.os.Bundle;

import java.util.ArrayList;

/**
 * Stand-in for the Android Market app's billing service: there is no Market, so the user never
 * pays. Only a test's own call to setPurchase (or the start's buy line) makes an item paid. The
 * answers come at once in the returned Bundle: ORDER_IDS and ITEM_IDS, one purchase at each index.
 * GET_PURCHASE_INFORMATION reports each paid purchase once; RESTORE_TRANSACTIONS reports all of
 * them again; REQUEST_PURCHASE pays nothing.
 */
public final class MarketBillingService extends IMarketBillingService.Stub {
    private static final ArrayList<String> paid = new ArrayList<String>();
    private static int reported;

    /** Test side only: the user has paid for itemId. */
    public static synchronized void setPurchase(String itemId) {
        paid.add(itemId);
    }

    public Bundle sendBillingRequest(Bundle request) {
        String kind = request.getString("BILLING_REQUEST");
        int from = "RESTORE_TRANSACTIONS".equals(kind) ? 0 : "GET_PURCHASE_INFORMATION".equals(kind) ? reported : -1;
        Bundle response = new Bundle();
        synchronized (MarketBillingService.class) {
            if (from >= 0) {
                String[] orders = new String[paid.size() - from];
                for (int i = 0; i < orders.length; i++) {
                    orders[i] = "order" + (from + i);
                }
                response.putStringArray("ORDER_IDS", orders);
                response.putStringArray("ITEM_IDS", paid.subList(from, paid.size()).toArray(new String[orders.length]));
                reported = paid.size();
            }
        }
        return response;
    }
}
