package com.android.billingclient.api;

import java.util.List;

/** Stand-in for Play Billing Library 1.x's listener for the purchase history query. */
public interface PurchaseHistoryResponseListener {
    void onPurchaseHistoryResponse(int responseCode, List<Purchase> purchasesList);
}
