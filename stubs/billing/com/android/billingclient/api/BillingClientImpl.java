package com.android.billingclient.api;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for Play Billing Library 1.x's client implementation: no Play Store is bound. The connection is
 * ready once started (response 0, OK), and the purchase history is empty unless a test sets it. Results are
 * delivered on the calling thread, and no purchase update is ever sent.
 */
public class BillingClientImpl extends BillingClient {
    /** Response codes of Play Billing 1.x. */
    private static final int OK = 0;
    private static final int SERVICE_DISCONNECTED = -1;

    private static final List<Purchase> purchaseHistory = new ArrayList<>();

    private boolean ready;

    BillingClientImpl() {
    }

    /** For tests only: the purchases that the history query returns from now on (none by default). */
    public static void setPurchaseHistoryForTests(List<Purchase> purchases) {
        synchronized (purchaseHistory) {
            purchaseHistory.clear();
            if (purchases != null) {
                purchaseHistory.addAll(purchases);
            }
        }
    }

    @Override
    public void startConnection(BillingClientStateListener listener) {
        ready = true;
        listener.onBillingSetupFinished(OK);
    }

    @Override
    public void queryPurchaseHistoryAsync(String skuType, PurchaseHistoryResponseListener listener) {
        if (!ready) {
            listener.onPurchaseHistoryResponse(SERVICE_DISCONNECTED, null);
            return;
        }
        List<Purchase> purchases;
        synchronized (purchaseHistory) {
            purchases = new ArrayList<>(purchaseHistory);
        }
        listener.onPurchaseHistoryResponse(OK, purchases);
    }
}
